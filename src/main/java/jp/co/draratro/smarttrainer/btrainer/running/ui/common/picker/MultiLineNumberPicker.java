/*
 * Shows a whole number as a centered row of single-digit pickers, one per decimal digit of the
 * maximum. setMax builds the row, so initialize, and ideally setTypeface and setHorizontalMargin,
 * should run before it; getValue and setValue need setMax to have run first. Margin and typeface
 * are stored and reapplied to any existing pickers. Each digit change is passed on to the listener
 * as the combined value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiLineNumberPicker extends RelativeLayout {

    /**
     * Digit pickers, most significant first; null until setMax runs, and replaced each time it
     * runs.
     */
    ArrayList<CustomNumberPicker> mArrayPicker;

    /**
     * Read only in setMax, so a width set after setMax does not reach the pickers already built.
     */
    int mCharWidth;

    LinearLayout mLinearLayout;

    OnMultilineNumberPickerListener mListener;

    int mMargin;

    int mMax;

    Typeface mTypeface;

    public MultiLineNumberPicker(Context context) {
        super(context);
        initView(context);
    }

    public MultiLineNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiLineNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mLinearLayout = new LinearLayout(context);
        // The row wraps its content horizontally and is centered, so the digits stay together in
        // the middle of this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mLinearLayout, params);
    }
    

    public int getValue() {
        // Builds the number most significant digit first: digits 2, 4, 7 give ((0*10+2)*10+4)*10+7
        // = 247.
        int value = 0;
        for (CustomNumberPicker picker : mArrayPicker) {
            value *= 10;
            value += picker.getCurrentNumber();
        }
        return value;
    }

    public void initialize(int charWidth) {
        mCharWidth = charWidth;
    }

    public void setHorizontalMargin(int margin) {
        mMargin = margin;
        if (mArrayPicker != null) {
            for (CustomNumberPicker picker : mArrayPicker) {
                // The cast holds because setMax adds every picker with LinearLayout params.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
                layoutParams.leftMargin = mMargin;
                layoutParams.rightMargin = mMargin;
                picker.setLayoutParams(layoutParams);
            }
        }
    }

    public void setMax(int max) {
        // Old pickers are dropped, so the previous value and per-picker settings are lost.
        mLinearLayout.removeAllViews();

        mArrayPicker = new ArrayList<CustomNumberPicker>();
        mMax = max;
        // helperMax only counts digits: max 250 goes 250, 25, 2, 0, creating three pickers; a max
        // of 0 or below creates none.
        int helperMax = max;
        // One bitmap map is loaded and shared by every digit picker.
        HashMap<Character, Bitmap> map = CustomNumberPicker.loadNumberBitmap(getContext(), 1.0);
        while (helperMax > 0) {
            CustomNumberPicker picker = new CustomNumberPicker(getContext());
            picker.initialize(mCharWidth, map);
            picker.setOnNumberPickerListener(new CustomNumberPicker.OnCustomNumberPickerListener() {

                @Override
                public void onNumberChanged(double value) {
                    if (mListener != null) {
                        // The listener gets the whole value, not the single digit that changed.
                        mListener.onNumberChanged(getValue());
                    }
                }
            });
            picker.setTypeface(mTypeface);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = mMargin;
            params.rightMargin = mMargin;
            picker.setNumberPickerItemList(picker.createNumberPickerItemList());
            mLinearLayout.addView(picker, params);
            mArrayPicker.add(picker);
            helperMax /= 10;
        }

    }

    public void setOnMultilineNumberPickerListener(OnMultilineNumberPickerListener listener) {
        mListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        if (mArrayPicker != null) {
            for (CustomNumberPicker picker : mArrayPicker) {
                picker.setTypeface(typeface);
            }
        }
    }
    
    public void setValue(int value) {
        // Values above mMax are ignored; anything up to mMax fits in the digits built from it.
        if (mMax < value) {
            return;
        }
        int rest = value;
        // Fills from the last picker backward: 247 sets 7, then 4, then 2; leftover pickers get 0.
        for (int i = mArrayPicker.size() - 1; i >= 0; i--) {
            CustomNumberPicker picker = mArrayPicker.get(i);
            picker.setCurrentNumber(rest % 10);
            rest /= 10;
        }
    }

    public interface OnMultilineNumberPickerListener {
        public void onNumberChanged(int value);
    }
}
