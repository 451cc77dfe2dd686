/*
 * Shows a time-of-day style picker built from up to three number wheels (hours, minutes, seconds)
 * laid out in a centred row, and reports the chosen time as a total number of seconds. Callers
 * must call initialize with a scale first, then setMaxSec, which builds the wheels and so must run
 * before setCurrentSec or getValue have any effect. Every wheel shares one internal listener, so
 * any wheel change recomputes the full total through getValue and passes it to the registered
 * OnTimeNumberListener.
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

public class TimeNumberPicker extends RelativeLayout {
	public interface OnTimeNumberListener{
		public void onNumberChanged(int number);
	}

	/**
	 * Scale factor passed to every wheel and used for the number bitmaps; it stays 0 until
	 * initialize is called.
	 */
	double mScale; 
	
	boolean mIsUseSecPicker;
	CustomNumberPicker mPickerHour;
	CustomNumberPicker mPickerMin;
	CustomNumberPicker mPickerSec;
	OnTimeNumberListener mListener;
	LinearLayout mLinearLayout; 
	Typeface mTypeface;  
	/**
	 * Upper bound in seconds; setCurrentSec ignores any value above it.
	 */
	int mMaxSec;

	int mTextSizeSp = 8;
	int mTextSizeUnit = 2;
	int mMargin;
	TextView mTextViewHour;
	TextView mTextViewMin;
	
	/**
	 * Ignores the single wheel's value and reports the combined total instead, so the outer
	 * listener always gets seconds across all wheels.
	 */
	public CustomNumberPicker.OnCustomNumberPickerListener mPickerListener = new CustomNumberPicker.OnCustomNumberPickerListener() {
		
		@Override
		public void onNumberChanged(double currentValue) {
			if (mListener != null) {
				mListener.onNumberChanged(getValue());
			}
		}
	};
	
	public TimeNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TimeNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeNumberPicker(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Adds a horizontally centred inner row; setMaxSec later fills it with the wheels and
	 * separator images.
	 */
	private void initView(Context pContext) { 
		mLinearLayout = new LinearLayout(pContext); 
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT); 
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		addView(mLinearLayout, lp); 
	}
	/**
	 * Sums the wheels that exist as seconds; the double products are narrowed back to int by the
	 * compound assignment. Example: 1 h, 30 min, 15 s gives 3600 + 1800 + 15 = 5415.
	 */
	public int getValue() {

		int ret = 0;
		if (mPickerHour != null) {
			ret += mPickerHour.getCurrentNumber() * 3600.0;
		}
		if (mPickerMin != null) {
			ret += mPickerMin.getCurrentNumber() * 60.0;
		}
		if (mPickerSec != null) {
			ret += mPickerSec.getCurrentNumber();
		}
		return ret;
		
	}

	public void initialize(double pScale)
	{
		mScale = pScale;

		return;
	}

	/**
	 * Splits seconds across the wheels. Example: 5415 sets hours 5415/3600 = 1, minutes (5415 %
	 * 3600)/60 = 30 and seconds 5415 % 60 = 15; a wheel that was not built is skipped.
	 */
	public void setCurrentSec(int sec)
	{
		if (mMaxSec >= sec) 
		{
			if (mPickerHour != null)
			{
				mPickerHour.setCurrentNumber(sec/3600);
			}
			if (mPickerMin != null)
			{
				mPickerMin.setCurrentNumber((sec % 3600)/60);
			}
			if (mPickerSec != null)
			{
				mPickerSec.setCurrentNumber((sec % 60));
			}
		}
	}

	/**
	 * Rebuilds the whole row, since all old views are removed first, so it may be called again to
	 * change the range.
	 */
	public void setMaxSec(int maxSec) {

		mLinearLayout.removeAllViews(); 
		mLinearLayout.setGravity(Gravity.CENTER);
		mMaxSec = maxSec;
		HashMap<Character, Bitmap> bitmaps = CustomNumberPicker.loadNumberBitmap(getContext(), mScale); 
		
		//Create Hour Picker 
		mPickerHour = null;
		// The hour wheel and its colon appear only when the range reaches at least one hour; for
		// example, 7200 gives hours 0 to 2.
		if (maxSec/3600 > 0) { 
			mPickerHour = new CustomNumberPicker(getContext()); 
			mPickerHour.initialize(mScale, bitmaps);
			mPickerHour.setSequencialNumber(0, maxSec/3600,1);  
			mPickerHour.setOnNumberPickerListener(mPickerListener); 
			mPickerHour.requestLayout(); 
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
			lp.leftMargin = mMargin;
			lp.rightMargin = mMargin;
			mLinearLayout.addView(mPickerHour, lp); 
			ImageView image_colon = new ImageView(this.getContext());
			image_colon.setImageBitmap(
					BitmapFactory.decodeResource(this.getResources(), R.drawable.img_number_plan_colon));
			image_colon.setScaleX((float)mScale);
			image_colon.setScaleY((float)mScale);
			mLinearLayout.addView(image_colon);

		} 

		// With more than an hour available, minutes run over the full 0 to 59; otherwise the range
		// is cut to whole minutes, so 1800 seconds gives 0 to 30.
		int maxMin = (maxSec > 3600) ? 59 : maxSec/60; 

		//Create Min Picker     	 
		mPickerMin = new CustomNumberPicker(getContext());
		mPickerMin.initialize(mScale, bitmaps);
		mPickerMin.setSequencialNumber(0, maxMin, 5, 2);
		mPickerMin.setOnNumberPickerListener(mPickerListener); 
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT); 
		lp2.leftMargin = mMargin; 
		lp2.rightMargin = mMargin;
		mLinearLayout.addView(mPickerMin, lp2); 

		if (mIsUseSecPicker) { 
			//Create Sec Picker      	 
			mPickerSec = new CustomNumberPicker(getContext()); 
			mPickerSec.initialize(mScale, bitmaps);
			mPickerSec.setSequencialNumber(0, 59, 1, 2); 
			mPickerSec.setOnNumberPickerListener(mPickerListener); 
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT); 
			params2.leftMargin = mMargin; 
			params2.rightMargin = mMargin; 
			mLinearLayout.addView(mPickerSec, params2); 
		} else { 
			// Fixed "00" seconds image, scaled like the pickers
			ImageView image00 = new ImageView(this.getContext()); 
			// The image is scaled by the minute wheel's own scale so that it matches the digits
			// beside it.
			Bitmap image_and_00 = 
					BitmapFactory.decodeResource(this.getResources(), R.drawable.img_number_plan_00);
			int correct_width_00 = (int)getResources().getDimension(R.dimen.plan_picker_unit_width_time);
			Bitmap scaled_00 = Bitmap.createScaledBitmap(image_and_00,
					(int)(image_and_00.getWidth()*mPickerMin.getScale()),
					(int)(image_and_00.getHeight()*mPickerMin.getScale()),
					true);
			image00.setImageBitmap(scaled_00);
			// createScaledBitmap may hand back the same bitmap when the size is unchanged, so the
			// source is recycled only when a new one was made.
			if (scaled_00 != image_and_00) {
				image_and_00.recycle(); 
			}
			mLinearLayout.addView(image00); 
		} 
		// Reapplies any typeface set earlier to the newly built wheels.
		setTypeface(mTypeface); 
	} 

	public void setOnTimeNumberListener(OnTimeNumberListener pListener) 
	{ 
		mListener = pListener; 
		return; 
	}

	/**
	 * A null typeface is ignored, leaving the remembered one in place.
	 */
	public void setTypeface(Typeface pTypeface) {
		if (pTypeface != null) {
			mTypeface = pTypeface;
			if (mPickerHour != null) {
				mPickerHour.setTypeface(pTypeface);
			}
			if (mPickerMin != null) {
				mPickerMin.setTypeface(pTypeface);
			}
			if (mPickerSec != null) {
				mPickerSec.setTypeface(pTypeface);
			}
			if (mTextViewHour != null) { 
				mTextViewHour.setTypeface(pTypeface);
			} 
			if (mTextViewMin != null) { 
				mTextViewMin.setTypeface(pTypeface);
			} 
		}
		return;
	}
}
