/*
 * A pace picker that shows minute and second number pickers, separated by quote images, inside a
 * centered horizontal LinearLayout. Callers call initialize(scale) and then setMaxSec, which
 * builds the pickers using that scale. They can then call setCurrentSec to split a number of
 * seconds across the pickers. getValue adds the pickers' numbers back into total seconds, and the
 * shared picker listener reports that total to the OnPaceNumberListener on every change. The
 * typeface is stored and reapplied to any picker or label that exists.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;

public class PaceNumberPicker extends RelativeLayout {

    //ナンバーピッカー
    CustomNumberPicker mPickerHour;
    CustomNumberPicker mPickerMin;
    CustomNumberPicker mPickerSec;

    //最大秒
    int mMaxSec;


    Typeface mTypeface;

    TextView mTextViewHour;
    TextView mTextViewMin;

    //レイアウト
    int mMargin;

    // 文字サイズ
    int mTextSizeSp = 8;
    int mTextSizeUnit = 2;
    boolean mIsUseSecPicker;

    double mScale;

    //イベント
    OnPaceNumberListener mListener;

    LinearLayout mLinearLayout;

    //イベントリスナー
    public CustomNumberPicker.OnCustomNumberPickerListener mPickerListener = new CustomNumberPicker.OnCustomNumberPickerListener(){

        @Override
        public void onNumberChanged(double number) {
            if(mListener != null){
                mListener.onNumberChanged(getValue());
            }
        }
    };

    public interface OnPaceNumberListener{
        void onNumberChanged(int sec);
    }

    public PaceNumberPicker(Context context) {
        super(context);
        initView(context);
    }

    public PaceNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every constructor routes through here so that mLinearLayout exists before setMaxSec fills
     * it.
     */
    private void initView(Context context) {
        mLinearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(mLinearLayout,layout);
    }

    public PaceNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Sums hours times 3600, minutes times 60 and seconds, and a null picker adds nothing. For
     * example, 5 minutes and 30 seconds give 330.
     */
    public int getValue(){

        int sec = 0;

        if(mPickerHour != null){
            sec += mPickerHour.getCurrentNumber()*3600;
        }
        if(mPickerMin != null){
            sec += mPickerMin.getCurrentNumber()*60;
        }
        if(mPickerSec != null){
            sec += mPickerSec.getCurrentNumber();
        }
        return sec;
    }

    /**
     * 表示サイズを設定
     * @param scale
     */
    public void initialize(double scale){
        mScale = scale;
    }

    /**
     * 表示秒を設定
     * @param sec
     */
    public void setCurrentSec(int sec){
        // Values above mMaxSec are dropped silently without moving any picker.
        if(mMaxSec < sec){
            return;
        }

        // Splits the total back into parts. For example, 330 gives 0 hours, 5 minutes (330 % 3600
        // / 60) and 30 seconds.
        if(mPickerHour != null){
            mPickerHour.setCurrentNumber(sec / 3600);
        }
        if(mPickerMin != null){
            mPickerMin.setCurrentNumber((sec % 3600) / 60);
        }
        if(mPickerSec != null){
            mPickerSec.setCurrentNumber(sec % 60);
        }
    }

    /**
     * 最大秒を設定
     * @param maxSec
     */
    public void setMaxSec(int maxSec){

        // Clearing first means that repeated calls rebuild the pickers instead of adding more.
        mLinearLayout.removeAllViews();
        mLinearLayout.setGravity(Gravity.CENTER);

        mMaxSec = maxSec;
        boolean hasHour = (maxSec > 3600);

        // 画像読み込み
        HashMap<Character, Bitmap> imageMap = CustomNumberPicker.loadNumberBitmap(getContext(), mScale);

        // The minute value is 59 when maxSec exceeds 3600, and otherwise maxSec / 60. For example,
        // 900 gives 15, and that value goes to the minute picker's sequence setup.
        int min = 59;
        if(!hasHour){
            min = maxSec / 60;
        }

        int sec = 59;

        mPickerMin = new CustomNumberPicker(getContext());
        mPickerMin.initialize(mScale, imageMap);
        mPickerMin.setSequencialNumber(3, min, 1, 2);
        mPickerMin.setOnNumberPickerListener(mPickerListener);
        mLinearLayout.addView(mPickerMin);
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_number_plan_single_quotes));
        image.setScaleX((float)mScale);
        image.setScaleY((float)mScale);
        mLinearLayout.addView(image);

        mPickerSec = new CustomNumberPicker(getContext());
        mPickerSec.initialize(mScale, imageMap);
        mPickerSec.setSequencialNumber(0, sec, 1, 2);
        mPickerSec.setOnNumberPickerListener(mPickerListener);
        mLinearLayout.addView(mPickerSec);
        image = new ImageView(getContext());
        image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_number_plan_double_quotes));
        image.setScaleX((float)mScale);
        image.setScaleY((float)mScale);
        mLinearLayout.addView(image);

        // Reapplies any stored typeface to the newly created pickers.
        setTypeface(mTypeface);
    }

    /**
     * 値変更イベントを設定
     * @param listener
     */
    public void setOnPaceNumberListener(OnPaceNumberListener listener){
        mListener = listener;
    }

    /**
     * フォント設定
     * @param typeface
     */
    public void setTypeface(Typeface typeface){
        // A null typeface is ignored, so the previous font stays in place.
        if(typeface != null){
            mTypeface = typeface;

            if(mPickerHour != null){
                mPickerHour.setTypeface(mTypeface);
            }
            if(mPickerMin != null){
                mPickerMin.setTypeface(mTypeface);
            }
            if(mPickerSec != null){
                mPickerSec.setTypeface(mTypeface);
            }
            if(mTextViewHour != null){
                mTextViewHour.setTypeface(mTypeface);
            }
            if(mTextViewMin != null){
                mTextViewMin.setTypeface(mTypeface);
            }
        }
    }

}
