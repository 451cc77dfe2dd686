/*
 * Builds a horizontal strip of equally sized image tabs, one for each resource ID that the
 * subclass returns from getImageResIDs, and marks one of them as selected. Each constructor calls
 * initLayout, which creates a TabView for each ID and attaches the one shared click listener to
 * it. A tap is matched to its TabView and reported to the OnTabTappedListener as an index relative
 * to mDefaultPosition. selectTab then shows the bar of the chosen tab and hides the bars of the
 * others. getImageResIDs runs inside the superclass constructor, so a subclass's own fields are
 * not yet initialized when it answers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * ボタンを押すとタブが１つ表示されるLayoutの基底
 *
 */
public abstract class JogTabLayout extends LinearLayout {

    /**
     * TabLayoutClickListener
     */
    public interface OnTabTappedListener {
        /**
         * Tab Clicked
         *
         * @param index タップされたタブの位置
         */
        public void onTabClicked(int index);
    }

    /**
     * One TabView per image resource ID, in the order getImageResIDs returned them; the array is
     * sized once in initLayout.
     */
    TabView[] mArrayTabViews;
    /**
     * Offset between array indices and the positions that listeners and selectTab use; nothing
     * shown changes it from 0, so the two numberings coincide.
     */
    int mDefaultPosition = 0;
    OnTabTappedListener mListener;
    View mRootLayout;

    OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The search starts at mDefaultPosition, so tabs before that offset never react to a
            // tap.
            for (int i = mDefaultPosition; i < mArrayTabViews.length; i++) {
                TabView tabView = mArrayTabViews[i];
                if (tabView.isEqual(v)) {
                    if (mListener != null) {
                        // The listener is notified before the selection changes; with an offset of
                        // 2, tapping array tab 3 would report 1.
                        mListener.onTabClicked(i - mDefaultPosition);
                    }
                    selectTab(i);
                    break;
                }
            }
        }

    };

    /**
     * コンストラクタ
     *
     * @param context   コンテキスト
     */
    public JogTabLayout(Context context) {
        super(context);

        initLayout(context);
    }

    /**
     * コンストラクタ
     *
     * @param context   コンテキスト
     * @param attrs 設定値
     */
    public JogTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
    }

    /**
     * コンストラクタ
     *
     *
     * @param context   コンテキスト
     * @param attrs 設定値
     * @param defStyle  スタイルリソースID
     */
    public JogTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context);
    }

    /**
     * Layoutの初期化
     *
     * @param context   コンテキスト
     */
    private void initLayout(Context context) {
        TabView tabView;
        int[] arrResId = getImageResIDs();
        int len = arrResId.length;
        mArrayTabViews = new TabView[len];
        for (int i = 0; i < len; i++) {
            tabView = new TabView(context);
            tabView.setImageRes(arrResId[i]);
            // MATCH_PARENT with weight 1 makes LinearLayout split the space equally, so four tabs
            // each get a quarter of the width.
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layParam.weight = 1;
            mArrayTabViews[i] = tabView;
            // Every tab shares the one mClickListener, which finds the tapped tab by identity.
            tabView.setOnClickListener(mClickListener);
            this.addView(tabView, layParam);
        }
    }

    /**
     * High Button DrawableIDs
     *
     * Hight button's images IDs
     *
     * @return int[] Hight button's images IDs
     */
    protected abstract int[] getImageResIDs();

    /**
     * 現在表示すべきタブを選択する
     *
     * @param position 選択するタブのポジション
     */
    public void selectTab(int position) {

        for (int i = 0; i < mArrayTabViews.length; i++) {
            TabView tabView = mArrayTabViews[i];
            // Exactly one tab ends up selected when mDefaultPosition + position lies inside the
            // array; a position outside it deselects every tab.
            if (mDefaultPosition + position == i) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * 他のViewにTabをタップしたことを通知する
     * @param listener リスナー
     */
    public void setOnTabTappedListener(OnTabTappedListener listener) {
        mListener = listener;
    }

    /**
     * JogTabLayoutに任意の並び順でレイアウトするTab
     *
     *
     */
    class TabView extends FrameLayout {

        /**
         * The bar and the image come from the inflated view_tab layout, and the bar's visibility
         * shows the selection.
         */
        View mTabBar;
        ImageView mButton;

        /**
         * コンストラクタ
         *
         * @param context   コンテキスト
         */
        public TabView(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_tab, this);

            mTabBar = findViewById(R.id.frameBarResultTab);
            mButton = (ImageView) findViewById(R.id.imageButtonResultTab);
        }

        /**
         * 所有しているViewとパラメータのViewが同じかを調べる
         *
         * @param v View
         * @return Viewが同じか
         */
        public boolean isEqual(View v) {
            boolean isEqual = false;
            // Compares references, so only the very same view instance matches.
            if (v == this) {
                isEqual = true;
            }
            return isEqual;
        }

        /**
         * ImageViewに指定のイメージを設定する
         *
         * @param imageRes  イメージリソースID
         */
        public void setImageRes(int imageRes) {
            mButton.setImageResource(imageRes);
        }

        /**
         * Viewの選択状態を変更する
         *
         */
        @Override
        public void setSelected(boolean isSelect) {
            if (isSelect) {
                mTabBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space, so the tab height does not
                // jump when the selection moves.
                mTabBar.setVisibility(View.INVISIBLE);
            }
            // The image also gets the selected state, so a state-list drawable can change its
            // look.
            mButton.setSelected(isSelect);
        }
    }
}
