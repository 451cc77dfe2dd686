package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * ViewPager用のインジケーターView
 *
 *
 */
public class PagerIndicator extends LinearLayout {

    // 範囲外にならないない様に注意して。
    int mCurrentPosition = 0;

    ArrayList<ImageView> mArrayImageView = null;

    Bitmap mBmpSelected;
    Bitmap mBmpUnselected;

    /**
     * コンストラクタ
     *
     * @param context   コンテキスト
     */
    public PagerIndicator(Context context) {
        super(context);

        init(context);
    }

    /**
     * コンストラクタ
     *
     * @param context   コンテキスト
     * @param attrs 設定値
     */
    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * コンストラクタ
     *
     *
     * @param context   コンテキスト
     * @param attrs 設定値
     * @param defStyle  スタイルリソースID
     */
    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * 画面の表示処理などの初期処理
     *
     * @param context   コンテキスト
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_pager_indicated, this);

        mArrayImageView = new ArrayList<ImageView>();

        // Both bitmaps are decoded once and shared by every icon.
        mBmpSelected = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_icon_pagination_normal);
        mBmpUnselected = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_icon_pagination_disable);
    }

    /**
     * 選択中状態にさせるアイコンを変更
     *
     * @param index 選択中状態にさせる画像の位置
     */
    public void setCurrentPosition(int index) {
        // Only the upper bound is checked; a negative index throws. The previous icon is cleared
        // before the new one is marked.
        if (mArrayImageView != null && index < mArrayImageView.size()) {
            // 前の選択状態になっているボタンを通常状態にもどす
            if (mCurrentPosition < mArrayImageView.size()) {
                mArrayImageView.get(mCurrentPosition).setImageBitmap(mBmpUnselected);
            }
            // セットされようとしているボタンを選択状態にする
            mArrayImageView.get(index).setImageBitmap(mBmpSelected);
        }
        // The position is stored even when it is outside the current icons. A later setPageCount
        // then starts with that icon selected.
        mCurrentPosition = index;
    }

    /**
     * インジケーターの個数
     *
     * @param size インジケーターの個数
     */
    public void setPageCount(int size) {

        // Rebuilds from scratch, which also removes the children inflated from
        // layout_pager_indicated in init.
        this.removeAllViews();
        mArrayImageView.clear();

        ImageView image;

        for (int i = 0; i < size; i++) {
            image = new ImageView(getContext());
            // Only the icon at mCurrentPosition starts selected. A size of 0 leaves the indicator
            // empty.
            image.setImageBitmap(mCurrentPosition != i ? mBmpUnselected : mBmpSelected);
            this.addView(image);
            mArrayImageView.add(image);
        }
    }

}
