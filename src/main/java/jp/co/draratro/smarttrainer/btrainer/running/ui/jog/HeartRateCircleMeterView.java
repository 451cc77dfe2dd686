/*
 * Specializes the circular gauge for heart rate by turning beats per minute into rates along the
 * arc. Both the current value and the target range are divided by mMaxHeartRate, which starts at
 * 300. setMaxHeartRate divides the stored range bounds again, so the band follows a new maximum.
 * Colours and scale dot positions are fixed here.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * 心拍専用の{@link BaseCircleMeterView}継承クラス
 */
public class HeartRateCircleMeterView extends BaseCircleMeterView {

    /**
     * Scale positions are rates from 0 to 1 and do not depend on mMaxHeartRate; the shared static
     * arrays are returned as they are, so changing one changes it for every instance.
     */
    static final float[] sMajors = new float[] { 0.33333334f, 0.53333336f, 0.73333335f, 0.93333334f };
    static final float[] sMinors = new float[] { 0.0f, 0.06666667f, 0.13333334f, 0.2f, 0.26666668f, 0.4f, 0.46666667f, 0.6f, 0.6666667f, 0.8f, 0.8666667f, 1.0f };

	/**
	 * Divisor for every conversion; with 300, a heart rate of 150 bpm sits at rate 0.5.
	 */
	float mMaxHeartRate = 300f;        // 心拍の最大値
	/**
	 * These stay 0 until setTargetRange is called, so calling setMaxHeartRate before that
	 * collapses the band to rate 0.
	 */
	float mLowerHeartRate;              // ターゲットレンジの下限値
	float mUpperHeartRate;              // ターゲットレンジの上限値

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 */
	public HeartRateCircleMeterView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param attrs 属性値
	 */
	public HeartRateCircleMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param attrs 属性値
	 * @param defStyle スタイル
	 */
	public HeartRateCircleMeterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseCircleMeterView#getMeterColor(android.content.Context)
	 */
	@Override
	public int getMeterColor(Context context) {
		// Fixed opaque ARGB colour that does not depend on the context.
		return 0xff5b3830;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseCircleMeterView#getTargetRangeColor(android.content.Context)
	 */
	@Override
	public int getTargetRangeColor(Context context) {
		Resources res = context.getResources();
		// The base class lowers this colour's alpha before using it for the target band.
		return res.getColor(R.color.color_heartrate_500);
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseCircleMeterView#getMajorScaleRateArray()
	 */
	@Override
	public float[] getMajorScaleRateArray() {
		return sMajors;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseCircleMeterView#getMinorScaleRateArray()
	 */
	@Override
	public float[] getMinorScaleRateArray() {
		return sMinors;
	}

	/**
	 * 現在の心拍数を設定します。
	 *
	 * @param bpm 現在の心拍数
	 */
	public void setCurrentHeartRate(float bpm) {
		// 180 bpm with a maximum of 200 gives 0.9; any value above the maximum is clamped to 1 by
		// setRate.
		setRate(bpm / mMaxHeartRate);
	}

	/**
	 * 心拍数の最大値を設定します。
	 * @param maxHeartRate 最大の心拍数
	 */
	public void setMaxHeartRate(float maxHeartRate) {
		mMaxHeartRate = maxHeartRate;
		// The range bounds are kept in bpm so they can be divided again: a range of 120 to 150
		// with a new maximum of 200 becomes 0.6 to 0.75.
		super.setTargetRange(mLowerHeartRate / mMaxHeartRate, mUpperHeartRate / mMaxHeartRate);
		invalidate();
	}

	/**
	 * アニメーション時の動き
	 * @param rate 動き具合 0~1
	 */
	@Override
	public void setRate(float rate) {
	    // Only the upper bound is clamped; the value is in rate units, not bpm.
	    mTargetRate = rate;
	    if (1.0 < mTargetRate) {
	        mTargetRate = 1.0;
	    }
	    invalidate();
	}

    @Override
    public void setTargetRange(float lowerHeartRate, float upperHeartRate) {
        // Takes bpm, unlike the base method, which takes rates; the bpm values are stored before
        // conversion so a later setMaxHeartRate can rescale them.
        mLowerHeartRate = lowerHeartRate;
        mUpperHeartRate = upperHeartRate;
        super.setTargetRange(lowerHeartRate / mMaxHeartRate, upperHeartRate / mMaxHeartRate);
    };
}
