/*
 * Draws a 270-degree circular gauge whose coloured arc and needle glide toward a target rate,
 * together with a translucent target band and dot scale marks. Subclasses supply the colours and
 * the scale positions. The constructors build every Paint, and a one-shot layout listener derives
 * the arc rectangles and needle radii from the view size. setRate and setTargetRange only store
 * values. Each onDraw then moves the displayed rate one step toward the target and invalidates
 * again until it arrives.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public abstract class  BaseCircleMeterView extends View{

    Paint mFgCirclePaint;
    Paint mFgEndsPaint;
    Paint mBgCirclePaint;
    Paint mMajorScalePaint;
    Paint mTargetRangePaint;
    Paint mMinorScalePaint;
    
    RectF mRangeRect;
    int mScaleMajorRadius;
    int mScaleMinorRadius;
    int mScaleRadiusDistance;

    /**
     * Rate the needle is heading to; mCurrentRate is the rate actually drawn and trails it by
     * ANIMATION_STEP per frame.
     */
    double mTargetRate = 0.0;
    float mRangeUpperRate;
    float mRangeLowerRate;
    
    RectF mViewRect;

    double mCurrentRate;
    int mStrokeWidth;
    /**
     * Starts at 0 and is overwritten once in the layout listener with the target band's radius.
     */
    float mRangeRadiusDistance;
    int mRangeStrokeWidth;
    int mHandsStartDistanceRadius;
    int mHandsEndDistanceRadius;
    int mMeterHandsSize;
    /**
     * The gauge starts at 135 degrees (lower left; angles run clockwise from the positive x axis)
     * and sweeps 270 degrees, ending at 45 degrees.
     */
    static final int START_DEGREE = 135;

    /**
     * Rate change per frame, so moving from 0 to 1 takes about 100 frames.
     */
    static final float ANIMATION_STEP = 0.01f;

    public BaseCircleMeterView(Context context) {
        super(context);
        init(context);
    }

    public BaseCircleMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCircleMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    	
        mStrokeWidth = (int)context.getResources().getDimension(R.dimen.realtime_progress_circle_stroke_width);
        
        // Scale dots sit at half the realtime_meter_scale_radius dimension from the center.
        mScaleRadiusDistance = (int)context.getResources().getDimension(R.dimen.realtime_meter_scale_radius)/2;
        // Needle length in raw pixels, not scaled by screen density.
        mMeterHandsSize = 100;
        
        mRangeStrokeWidth = (int)context.getResources().getDimension(R.dimen.realtime_meter_range_width);
        // Default band covering rates 0.44 to 0.45 until setTargetRange replaces it.
        mRangeUpperRate = 0.45f;
        mRangeLowerRate = 0.44f;
        
        mBgCirclePaint = new Paint();
        mBgCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mBgCirclePaint.setAntiAlias(true);
        mBgCirclePaint.setStyle(Paint.Style.STROKE);
        mBgCirclePaint.setStrokeWidth(mStrokeWidth);
        // Alpha 25 of 255 gives a faint black track behind the coloured arc.
        mBgCirclePaint.setColor(Color.argb(25, 0, 0, 0));

        // Copies the round cap, stroke width, style and antialiasing of the track paint and
        // changes only the colour.
        mFgCirclePaint = new Paint(mBgCirclePaint);
        mFgCirclePaint.setColor(getMeterColor(getContext()));

        mFgEndsPaint = new Paint(mFgCirclePaint);
        mFgEndsPaint.setStyle(Paint.Style.FILL);
        
        mMajorScalePaint = new Paint();
        mMajorScalePaint.setAntiAlias(true);
        mMajorScalePaint.setColor(Color.argb(153, 0, 0, 0));
        
        mMinorScalePaint = new Paint(mMajorScalePaint);
        mMinorScalePaint.setColor(Color.argb(25, 0, 0, 0));
        
        mScaleMajorRadius = (int)context.getResources().getDimension(R.dimen.realtime_meter_majar_scale_radius);
        mScaleMinorRadius = (int)context.getResources().getDimension(R.dimen.realtime_meter_minor_scale_radius);
        
        mTargetRangePaint = new Paint();
        mTargetRangePaint.setStrokeWidth(mRangeStrokeWidth);
        int targetRangeColor = getTargetRangeColor(context);
        // Masking the alpha byte with 0x66 keeps the RGB and caps opacity: an opaque colour ends
        // up at alpha 0x66, about 40 percent.
        mTargetRangePaint.setColor(targetRangeColor & 0x66ffffff);
        mTargetRangePaint.setAntiAlias(true);
        mTargetRangePaint.setStyle(Paint.Style.STROKE);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself, so the values below reflect the size at
                // the first layout.
                ViewUtil.removeLayoutListener(BaseCircleMeterView.this, this);
                // Insetting by half the stroke keeps the thick arc inside the view bounds.
                mViewRect = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, 
                                         getWidth() - mStrokeWidth / 2, getHeight() - mStrokeWidth / 2);
                
                // The needle runs from the arc's radius inward by mMeterHandsSize pixels; for
                // example, width 400 and stroke 30 give radii of 185 and 85.
                mHandsStartDistanceRadius = (getWidth() - mStrokeWidth) / 2;
                mHandsEndDistanceRadius = ((getWidth() - mStrokeWidth) / 2) - mMeterHandsSize;
                
                // With mRangeRadiusDistance still 0 here, this is half the width minus half the
                // band stroke. Width 400, band width 20 and stroke 30 give 190, then a band
                // rectangle reaching 160 pixels from the center on each side.
                mRangeRadiusDistance = getWidth() / 2 - mRangeRadiusDistance - mRangeStrokeWidth / 2;
                int distance = (int)(mRangeRadiusDistance - mStrokeWidth);
                mRangeRect = new RectF(getWidth()/2 - distance, getHeight()/2 - distance, 
                        getWidth()/2 + distance, getHeight()/2 + distance);

            }
        });
    }
    
	public double calcRadian(double degiRate) {
		// Maps a rate to radians along the gauge: 0 gives 3π/4 (135 degrees), 0.5 gives 3π/2
		// (straight up), and 1 gives 9π/4 (45 degrees), which matches the arcs drawn from
		// START_DEGREE.
		return ((Math.PI * 3) / 4) + Math.PI * degiRate * 1.5;
	}
	
	/**
	 * init calls these two from inside the base constructor, before subclass field initializers
	 * have run, so implementations must not depend on subclass instance fields.
	 */
	public abstract int getMeterColor(Context context);
	public abstract int getTargetRangeColor(Context context);
	public abstract float[] getMajorScaleRateArray();
	public abstract float[] getMinorScaleRateArray();
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        
        // 360f * 3 / 4 evaluates to 270; with the default band of 0.44 to 0.45 the arc starts at
        // 253.8 degrees and sweeps about 2.7.
        float startAngle = START_DEGREE + 360f * 3 / 4  * mRangeLowerRate;
        float sweepAngle = 360f * 3 / 4 * (mRangeUpperRate -  mRangeLowerRate);
        canvas.drawArc(mRangeRect, startAngle, sweepAngle, false, mTargetRangePaint);
        
        float[] majorArray = getMajorScaleRateArray();
        // Each scale rate is placed on the same 270-degree path through calcRadian, at
        // mScaleRadiusDistance from the center.
        for (float degiRate : majorArray) {
            double radian = calcRadian(degiRate);
            int x = (int)(centerX + mScaleRadiusDistance * Math.cos(radian));
            int y = (int)(centerY + mScaleRadiusDistance * Math.sin(radian));
            canvas.drawCircle(x, y, mScaleMajorRadius, mMajorScalePaint);
            
        }

        float[] minorArray = getMinorScaleRateArray();
        for (float degiRate : minorArray) {
            double radian = calcRadian(degiRate);
            int x = (int)(centerX + mScaleRadiusDistance * Math.cos(radian));
            int y = (int)(centerY + mScaleRadiusDistance * Math.sin(radian));
            canvas.drawCircle(x, y, mScaleMinorRadius, mMinorScalePaint);
        }

        // Within one step of the target the rate snaps to it and no further frame is requested.
        // Otherwise it moves one step and invalidate schedules the next onDraw, so going from 0.2
        // to 0.5 takes about 30 frames.
        if (Math.abs(mTargetRate - mCurrentRate) < ANIMATION_STEP) {
            mCurrentRate = mTargetRate;
        } else {
            if (mCurrentRate <= mTargetRate) {
                mCurrentRate += ANIMATION_STEP;
                invalidate();
            } else {
                mCurrentRate -= ANIMATION_STEP;
                invalidate();
            }
        }

        // The track is drawn first and the coloured arc over it; the fill sweep is truncated to
        // whole degrees, so rate 0.5 draws 135 degrees.
        canvas.drawArc(mViewRect, START_DEGREE, 360f * 3 / 4, false, mBgCirclePaint);
        canvas.drawArc(mViewRect, START_DEGREE, (int)(360f * 3 / 4 * mCurrentRate), false, mFgCirclePaint);
                
        // The needle follows the animated rate, not the target, and round dots are drawn at both
        // of its ends.
        double radian = calcRadian(mCurrentRate);
        int x1 = (int)(centerX + mHandsStartDistanceRadius * Math.cos(radian));
        int y1 = (int)(centerY + mHandsStartDistanceRadius * Math.sin(radian));
        int x2 = (int)(centerX + mHandsEndDistanceRadius * Math.cos(radian));
        int y2 = (int)(centerY + mHandsEndDistanceRadius * Math.sin(radian));
        
        canvas.drawLine(x1, y1, x2, y2, mFgCirclePaint);
        canvas.drawCircle(x1, y1, mStrokeWidth / 2, mFgEndsPaint);
        canvas.drawCircle(x2, y2, mStrokeWidth / 2, mFgEndsPaint);
    }

    /**
     * メーターの対象範囲をセットします。
     * @param lowerRate
     * @param upperRate
     */
    public void setTargetRange(float lowerRate, float upperRate) {
        mRangeUpperRate = upperRate;
        mRangeLowerRate = lowerRate;
    };
    
    /**
     * アニメーション時の動き
     * @param rate 動き具合 0~1
     */
    public void setRate(float rate) {
        mTargetRate = rate;
        // Only values above 1 are clamped; the new target is reached over later frames.
        if (1.0 < mTargetRate) {
            mTargetRate = 1.0;
        }
        invalidate();
    }
}
