package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 画像描画用実装view.
 */
public class ImagePicker extends FrameLayout {

    /** list of image view */
    List<ImageView> mArrayImageView;

    /** image picker listener */
    OnImagePickerListener mListener;

    /** scroll position */
    int mCurrentIndex;

    /** scroll view */
    ObservableScrollView mScrollView;

    /** scroll view layout */
    LinearLayout mLinearLayout;

    /**
     * image picker callback interface.
     */
    public interface OnImagePickerListener {
        /** calback call */
        void onIndexChanged(double index);
    }

    /** scroll view listener */
    ObservableScrollView.ScrollViewListener mScrollViewListener = new ObservableScrollView.ScrollViewListener() {

        public void onScrollChanged(ObservableScrollView scrollView, int y) {
            // scroll changed
            int selectIndex = getNearestItemIndex(y);
            if (selectIndex != mCurrentIndex) {
                mCurrentIndex = selectIndex;
                if (mListener != null) {
                    // The index is passed as a double because that is the listener's parameter
                    // type.
                    mListener.onIndexChanged(mCurrentIndex);
                }
            }
            mCurrentIndex = selectIndex;

            fade(y);
        }

        public void onScrollStopped(ObservableScrollView scrollView, int y) {

            // scroll changed
            int selectIndex = getNearestItemIndex(y);
            if (selectIndex != mCurrentIndex) {
                mCurrentIndex = selectIndex;
                if (mListener != null) {
                    mListener.onIndexChanged(mCurrentIndex);
                }
            }
            mCurrentIndex = selectIndex;

            fade(y);

            // When scrolling stops, this snaps to index * mItemHeight so the chosen image sits
            // centred.
            startScrollAnimation(mCurrentIndex);

        }

    };

    /**
     * {@link ImagePicker}のconstructor.
     * 
     * @param context 自身
     */
    public ImagePicker(Context context) {
        super(context);
        init(context);
    }

    /**
     * {@link ImagePicker}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     */
    public ImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * {@link ImagePicker}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     * @param defStyle defstyle data
     */
    public ImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 透かし効果を作り出すために透過処理を行う.
     * 
     * @param scrolly number of y base line
     */
    final void fade(int scrolly) {
        // fade invisible. to original color.
        int listCount = mArrayImageView.size();
        int start = Math.max(mCurrentIndex - 2, 0);
        int end = Math.min(mCurrentIndex + 2, listCount - 1);
        for (int i = -2; i <= 2; i++) {
            int curIndex = Math.min(Math.max(mCurrentIndex + i, 0), listCount - 1);
            // This uses the same alpha formula as the number picker and needs a non-empty list and
            // mItemHeight above 0.
            float rate = 0.9f - (Math.min(0.9f, (Math.abs(scrolly - (mItemHeight * curIndex)) / (float)mItemHeight) * 0.9f));
            float alpha = 0.1f + rate;
            mArrayImageView.get(curIndex).setAlpha(alpha);
        }

    }

    /**
     * 位置から最も近い画像のindexを取得、
     * 
     * @param y number of y base line
     * @return nearest item index
     */
    final int getNearestItemIndex(int y) {
        // This rounds to the nearest index, with halves going up. mItemHeight must be above 0,
        // and the result is not clamped.
        return (y / (mItemHeight)) + (((y % mItemHeight) * 2 >= mItemHeight) ? 1 : 0);
    }

    /**
     * 一度しか呼ばれないviewの初期化関数.
     * 
     * @param context 自身
     */
    private void init(Context context) {
        // The scroll view wraps its content width and fills the picker's height.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        mScrollView = new ObservableScrollView(context);
        mScrollView.setOnScrollViewListener(mScrollViewListener);
        addView(mScrollView, flp);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);

        mArrayImageView = new ArrayList<ImageView>();
    }

    /**
     * 上下にpaddingを設定し、選択中の画像を中央に表示する.
     */
    private void setPadding() {
        int viewHeight = this.getHeight();
        int padding = (viewHeight - mItemHeight) / 2;

        // 上下パディング設定
        mLinearLayout.setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPadding();
    }

    /** 描画対象画像の高さ */
    int mItemHeight;

    /**
     * 選択されたindexの位置へアニメーション付きでスクロールする.
     * 
     * @param selectIndex 選択index
     */
    final void startScrollAnimation(int selectIndex) {
        int top = mItemHeight * selectIndex;
        mScrollView.startScrollWithAnimation(top);
    }

    /**
     * 現在選択されたscrollしたindexを返却します.
     * 
     * @return 現在選択されたpicker index
     */
    public int getCurrentIndex() {
        // This returns the row index, not an image resource ID.
        return mCurrentIndex;
    }

    /**
     * 画像リストをセットします.
     * 
     * @param numbers 画像リソースIDのlist
     */
    public void setImageList(List<Integer> numbers) {
        int resid;
        int pos = 0;
        // This appends to images already added.
        for (Integer n : numbers) {
            resid = n;

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(resid);

            mLinearLayout.addView(imageView);
            mArrayImageView.add(imageView);
            if (pos > 0) {
                ((LinearLayout.LayoutParams)imageView.getLayoutParams()).topMargin = -(mItemHeight / 2);
                imageView.requestLayout();
            }

            pos++;
        }

        // 画像の高さから、padding設定
        Bitmap b;
        // The first image's height sets the row height for all images. The bitmap is decoded only
        // to measure it, and an empty list throws here.
        b = BitmapFactory.decodeResource(getResources(), numbers.get(0));
        mItemHeight = b.getHeight();
        b.recycle();
        setPadding();
    }

    /**
     * image picker callback.
     * @param listener callback listener
     */
    public void setOnImagePickerListener(OnImagePickerListener listener) {
        mListener = listener;
    }
}
