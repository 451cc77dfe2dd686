package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * 数字描画用実装view.<br>
 */
public class CustomNumberPicker extends FrameLayout {

    /** list of number text view */
    ArrayList<NumberBitmapTextView> mArrayTextView;

    /** list of number picker item */
    ArrayList<NumberPickerItem> mArrayList;

    /** number change listener */
    OnCustomNumberPickerListener mListener;

    /** scroll position */
    int mCurrentIndex;

    /**
     * number picker callback interface.
     */
    public interface OnCustomNumberPickerListener {
        void onNumberChanged(double number);
    }

    /** 数字Bitmap map obj */
    HashMap<Character, Bitmap> mBitmapHash;

    /** scale info */
    double mScale;

    /** scroll view */
    ObservableScrollView mScrollView;

    /** scroll view listener */
    ObservableScrollView.ScrollViewListener mScrollViewListener = new ObservableScrollView.ScrollViewListener() {

        // onNumberChanged fires only when the nearest index changes, not on every scroll pixel.
        public void onScrollChanged(ObservableScrollView scrollView, int y) {
            // scroll changed
            int selectIndex = getNearestItemIndex(y);
            if (selectIndex != mCurrentIndex) {
                mCurrentIndex = selectIndex;
                if (mListener != null) {
                    mListener.onNumberChanged(getCurrentNumber());
                }
            }
            mCurrentIndex = selectIndex;

            // Alpha is recomputed on every scroll step, so the fade follows the finger smoothly.
            fade(y);
        }

        public void onScrollStopped(ObservableScrollView scrollView, int y) {

            // scroll changed
            int selectIndex = getNearestItemIndex(y);
            if (selectIndex != mCurrentIndex) {
                mCurrentIndex = selectIndex;
                if (mListener != null) {
                    mListener.onNumberChanged(getCurrentNumber());
                }
            }
            mCurrentIndex = selectIndex;

            fade(y);

            // When scrolling stops, this snaps to index * mItemHeight, which puts the chosen row
            // exactly in the centre.
            startScrollAnimation(mCurrentIndex);
        }

    };

    /** scroll view inner layout */
    LinearLayout mLinearLayout;

    /**
     * {@link CustomNumberPicker}のconstructor.
     * 
     * @param context 自身
     */
    public CustomNumberPicker(Context context) {
        super(context);
        init(context);
    }

    /**
     * {@link CustomNumberPicker}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     */
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * {@link CustomNumberPicker}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     * @param defStyle defstyle data
     */
    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 画像のスケーリングを行う.
     * 
     * @param context 自身
     * @param resid resourceのID
     * @param scale scale info
     * @return bitmap
     */
    private static Bitmap createScaledBitmap(Context context, int resid, double scale) {
        // Returns null when decoding or scaling throws OutOfMemoryError or NullPointerException,
        // so map entries may be null. At scale 1.0 the decoded bitmap is returned as is.
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
            if (scale == 1.0) {
                return bitmap;
            }

            // Sizes are truncated. Example: 100x140 at 0.5 becomes 50x70, and 0.33 gives 33x46.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale),
                    true);
            // Only the scaled copy is returned, so the decoded source is released here.
            bitmap.recycle();
        } catch (OutOfMemoryError e) {
            Logger2.logException(e);
        } catch (NullPointerException e) {
            Logger2.logException(e);
        }

        return scaledBitmap;
    }

    /**
     * 透かし効果を作り出すために透過処理を行う.
     * 
     * @param scrolly number of y base line
     */
    final void fade(int scrolly) {
        // fade invisible. to original color.
        int listCount = mArrayTextView.size();
        int start = Math.max(mCurrentIndex - 2, 0);
        int end = Math.min(mCurrentIndex + 2, listCount - 1);
        // Only the five rows around mCurrentIndex are updated. Rows further away keep their last
        // alpha. Indices are clamped, so at the list ends a row may be set more than once.
        for (int i = -2; i <= 2; i++) {
            int curIndex = Math.min(Math.max(mCurrentIndex + i, 0), listCount - 1);
            // alpha = 0.1 + 0.9 * (1 - min(1, distance / mItemHeight)). Example with height 100
            // and scrolly 250: rows 2 and 3 are 50 px away and get 0.55, and row 4 gets 0.1. This
            // expects a non-empty list and mItemHeight set by initialize.
            float rate = 0.9f - (Math.min(0.9f, (Math.abs(scrolly - (mItemHeight * curIndex)) / (float)mItemHeight) * 0.9f));
            float alpha = 0.1f + rate;
            mArrayTextView.get(curIndex).setAlpha(alpha);
        }

    }

    /**
     * 位置から最も近い数字のindexを取得、
     * 
     * @param y number of y base line
     * @return nearest item index
     */
    final int getNearestItemIndex(int y) {
        // This rounds y / mItemHeight to the nearest index, with halves going up. Example with
        // height 100: y = 249 gives 2 and y = 250 gives 3. mItemHeight must be at least 2, or the
        // second division is by zero. The result is not clamped to the list size.
        return (y / (mItemHeight)) + ((y % mItemHeight) / (mItemHeight / 2));
    }

    /**
     * 一度しか呼ばれないviewの初期化関数.
     * 
     * @param context 自身
     */
    private void init(Context context) {
        mArrayList = new ArrayList<NumberPickerItem>();
        mArrayTextView = new ArrayList<NumberBitmapTextView>();

        mScrollView = new ObservableScrollView(context);
        mScrollView.setOnScrollViewListener(mScrollViewListener);
        mScrollView.setVerticalScrollBarEnabled(false);

        // The scroll view holds one vertical LinearLayout. Every row goes into it, and setPadding
        // offsets it.
        addView(mScrollView);

        mLinearLayout = new LinearLayout(context);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(flp);

        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);

        mCurrentIndex = 0;
    }

    /**
     * 数字Bitmapをリソースからロードする.
     * 
     * @param ratio 画像拡大/縮小のratio
     * @param context 自身
     * @return ロードした数字Bitmap data map
     */
    public static HashMap<Character, Bitmap> loadNumberBitmap(Context context, double ratio) {
        Bitmap b = null;
        // The dimen is read in pixels and multiplied by ratio. initialize computes mScale the same
        // way.
        double resid_ratio = context.getResources().getDimension(R.dimen.common_number_show_ratio);

        resid_ratio *= ratio;

        b = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_number_plan_0);
        HashMap<Character, Bitmap> charBitmapMap = new HashMap<Character, Bitmap>();

        // Every entry comes from createScaledBitmap, so any key may map to null if loading failed.
        b = createScaledBitmap(context, R.drawable.img_number_plan_0, resid_ratio);
        charBitmapMap.put('0', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_1, resid_ratio);
        charBitmapMap.put('1', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_2, resid_ratio);
        charBitmapMap.put('2', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_3, resid_ratio);
        charBitmapMap.put('3', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_4, resid_ratio);
        charBitmapMap.put('4', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_5, resid_ratio);
        charBitmapMap.put('5', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_6, resid_ratio);
        charBitmapMap.put('6', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_7, resid_ratio);
        charBitmapMap.put('7', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_8, resid_ratio);
        charBitmapMap.put('8', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_9, resid_ratio);
        charBitmapMap.put('9', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_colon, resid_ratio);
        charBitmapMap.put(':', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_dot, resid_ratio);
        charBitmapMap.put('.', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_dot_1, resid_ratio);
        charBitmapMap.put(',', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_double_quotes, resid_ratio);
        charBitmapMap.put('\"', b);

        b = createScaledBitmap(context, R.drawable.img_number_plan_single_quotes, resid_ratio);
        charBitmapMap.put('\'', b);

        return charBitmapMap;
    }

    /**
     * 上下にpaddingを設定し、選択中のアイテムを中央に表示する.
     */
    private void setPadding() {
        // Padding of (viewHeight - mItemHeight) / 2 puts row i centred at scroll offset i *
        // mItemHeight. Example: a 300 px view with 100 px rows gets 100 px padding. Before layout,
        // getHeight is 0, so onSizeChanged repeats this.
        int viewHeight = this.getHeight();
        int padding = (viewHeight - mItemHeight) / 2;

        // 上下パディング設定
        mLinearLayout.setPadding(0, padding, 0, padding);
    }

    /** 描画対象数字の高さ */
    int mItemHeight;

    /**
     * 選択されたindexの位置へアニメーション付きでスクロールする.
     * 
     * @param selectIndex 選択index
     */
    final void startScrollAnimation(int selectIndex) {

        // Offsets assume every row is exactly mItemHeight tall, which the layout params of the
        // item lists enforce.
        int top = mItemHeight * selectIndex;

        // scrollViewを選択されたindexに移動
        mScrollView.startScrollWithAnimation(top);
    }

    /**
     * set number picker list.
     * 
     * @param items number list
     */
    public void addNumberPickerItemList(ArrayList<NumberPickerItem> items) {
        // This appends to existing rows. initialize must run first, because mBitmapHash and its
        // '0' entry are read here.
        Bitmap b;
        b = mBitmapHash.get('0');
        int width = b.getWidth();
        int height = b.getHeight();
        // One shared params object fixes every row to mItemHeight. getNearestItemIndex, fade and
        // startScrollAnimation all depend on that spacing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        mLinearLayout.setGravity(Gravity.CENTER);
        for (NumberPickerItem item : items) {
            NumberBitmapTextView textView = new NumberBitmapTextView(getContext());
            textView.initialize(mBitmapHash, height);
            textView.setText(item.getStrNumber());
            textView.setLayoutParams(lp);

            // A cached typeface is applied to new rows, so setTypeface works whether it is called
            // before or after items are added.
            if (mTypeface != null) {
                textView.setTypeface(mTypeface);
            }

            mLinearLayout.addView(textView);
            mArrayList.add(item);
            mArrayTextView.add(textView);

        }
        // not call onsroll method
        fade(mScrollView.getScrollY());
    }

    /**
     * set number div.
     * @param start number start
     * @param end number end
     * @param changeNum number to change number
     */
    public void addSequencialNumber(double start, double end, double changeNum) {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        // changeNum must be positive, or the loop never ends. Summing doubles accumulates error,
        // so the last step may land just above end and be dropped.
        for (double i = start; i <= end; i += changeNum) {
            list.add(new NumberPickerItem(i));
        }
        addNumberPickerItemList(list);
    }

    /**
     * set number div.
     * 
     * @param start number start
     * @param end number end
     * @param changeNum number to change number
     */
    public void addSequencialNumber(int start, int end, int changeNum) {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        // changeNum must be positive, or the loop never ends.
        for (int i = start; i <= end; i += changeNum) {
            list.add(new NumberPickerItem(i));
        }
        addNumberPickerItemList(list);
    }

    /**
     * create number picker list.
     * @return number picker item list
     */
    public ArrayList<NumberPickerItem> createNumberPickerItemList() {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        // This only builds 0 to 9. The caller still has to pass the list to add or set it.
        for (int i = 0; i < 10; i++) {
            list.add(new NumberPickerItem(i));
        }
        return list;
    }

    /**
     * 現在選択されている数字を返す.
     * 
     * @return 選択中の数字. リストが空なら-1.0
     */
    public double getCurrentNumber() {
        double number;

        if (mArrayList.isEmpty()) {
            return -1.0;
        }

        // Only the upper end is clamped, and the clamped value is written back to mCurrentIndex.
        if (mCurrentIndex >= mArrayList.size()) {
            mCurrentIndex = mArrayList.size() - 1;
        }
        number = mArrayList.get(mCurrentIndex).getNumber();
        return number;
    }

    /**
     * size ratio return.
     * 
     * @return ratio of resize from font size
     */
    public double getScale() {
        return mScale;
    }

    /**
     * 初期化する.
     * 
     * @param sizeRatio font size ratio
     * @param bitmapHash 数字Bitmap map
     */
    public void initialize(double sizeRatio, HashMap<Character, Bitmap> bitmapHash) {
        Bitmap b;
        double ratio = 1.0;
        int resid = R.dimen.common_number_show_ratio;

        ratio = getContext().getResources().getDimension(resid);
        // mScale is the dimen times sizeRatio. It is only reported through getScale. Row size comes
        // from the supplied bitmaps.
        this.mScale = ratio *= sizeRatio;

        this.mBitmapHash = bitmapHash;

        b = this.mBitmapHash.get('0');
        // The '0' bitmap height becomes the row height for all rows and all scroll arithmetic.
        mItemHeight = b.getHeight();

        setPadding();

    }

    /**
     * onSizeChanged.<br>
     * 画面のサイズが変更された場合は、その都度設定が必要です.
     * @param w new width
     * @param h new height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Padding depends on the view height, so it is recomputed after every resize.
        setPadding();
    }

    /**
     * 数字を初期選択するです.
     * @param number small input number
     */
    public void selectNumber(double number) {

        for (int i = 0; i < mArrayList.size(); i++) {
            double num = mArrayList.get(i).getNumber();

            // 誤差を許容して比較する
            if (Math.abs(number - num) < 0.1) {

                // The index is set at once here. setCurrentNumber leaves it to the scroll
                // callbacks instead.
                mCurrentIndex = i;

                startScrollAnimation(mCurrentIndex);

                break;
            }
        }

    }

    /**
     * 指定の数字の位置へスクロールする.
     * @param number target number
     */
    public void setCurrentNumber(double number) {
        for (int i = 0; i < mArrayList.size(); i++) {
            // Exact equality is used, so accumulated doubles may find no match, and then nothing
            // scrolls.
            if (mArrayList.get(i).getNumber() == number) {
                startScrollAnimation(i);
                break;
            }
        }
    }

    /**
     * set number picker list.
     * @param items number picker item list
     */
    public void setNumberPickerItemList(ArrayList<NumberPickerItem> items) {
        // Both lists are cleared before rows are built as in addNumberPickerItemList.
        // mCurrentIndex is kept.
        mArrayList.clear();
        mArrayTextView.clear();
        mLinearLayout.removeAllViews();
        Bitmap b;
        b = mBitmapHash.get('0');
        int width = b.getWidth();
        int height = b.getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        mLinearLayout.setGravity(Gravity.CENTER);
        for (NumberPickerItem item : items) {
            NumberBitmapTextView textView = new NumberBitmapTextView(getContext());
            textView.initialize(mBitmapHash, height);
            textView.setText(item.getStrNumber());
            textView.setLayoutParams(lp);

            if (mTypeface != null) {
                textView.setTypeface(mTypeface);
            }

            mLinearLayout.addView(textView);
            mArrayList.add(item);
            mArrayTextView.add(textView);

        }
        // not call onsroll method
        fade(mScrollView.getScrollY());
    }

    /**
     * set picker lister.
     * @param listener picker listener
     */
    public void setOnNumberPickerListener(OnCustomNumberPickerListener listener) {
        mListener = listener;
    }

    /**
     * set number div.
     * 
     * @param start number start
     * @param end number end
     * @param changeNum number to change number
     */
    public void setSequencialNumber(double start, double end, double changeNum) {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        for (double i = start; i <= end; i += changeNum) {
            list.add(new NumberPickerItem(i));
        }
        setNumberPickerItemList(list);
    }

    /**
     * set number div.
     * 
     * @param start number start
     * @param end number end
     * @param changeNum number to change number
     */
    public void setSequencialNumber(int start, int end, int changeNum) {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        for (int i = start; i <= end; i += changeNum) {
            list.add(new NumberPickerItem(i));
        }
        setNumberPickerItemList(list);
    }

    /**
     * set number div.
     * 
     * @param start number start
     * @param end number end
     * @param changeNum number to change number
     * @param startForamatDigitCount sample "01"は２桁
     */
    public void setSequencialNumber(int start, int end, int changeNum, int startForamatDigitCount) {
        ArrayList<NumberPickerItem> list = new ArrayList<NumberPickerItem>();
        // Example: a count of 2 gives "%02d", so 5 becomes "05" and 12 stays "12". The locale
        // comes from LocaleUtil.
        String foramt = "%0" + String.valueOf(startForamatDigitCount) + "d"; //"%02d"

        for (int i = start; i <= end; i += changeNum) {
            list.add(new NumberPickerItem(i, String.format(LocaleUtil.getLocale(), foramt, i)));
        }
        setNumberPickerItemList(list);
    }

    /** set typeface obj cache */
    Typeface mTypeface;

    /**
     * set font by argument.
     * @param tf set typeface
     */
    public void setTypeface(Typeface tf) {
        // The typeface is cached for rows added later. Existing rows are updated and redrawn.
        this.mTypeface = tf;

        for (NumberBitmapTextView v : mArrayTextView) {
            v.setTypeface(tf);
            v.invalidate();
        }
    }

}
