/*
 * Progress bar that draws its own fill and can animate toward a newly set value. The setters store
 * a target in mProgress. onDraw then moves the drawn value mPrevProgress toward that target by up
 * to mAnimationSteps per frame, scheduling the next frame after mAnimationInterval until it
 * arrives. The bar's colour comes from setBackgroundColor, not from the ProgressBar drawables.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SyncProgressView extends ProgressBar {

    public enum ProgressSpeedType {
        Fast,
        Slow   // アニメーション 20FPS
    };

    Paint mPaint;

    // 設定された進捗状況
    float mProgress;

    // 描画中の進捗状況
    float mPrevProgress;

    // 1回の描画で進める進捗量
    float mAnimationSteps = 2.0f;
    
    // 1回の描画間隔
    int mAnimationInterval = 10; //ms
    
    // 進捗状況アニメーション
    boolean mIsAnimation;
    
    // 進捗状況アニメーションの色
    int mColor;
    
    public SyncProgressView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    public SyncProgressView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public SyncProgressView( Context context ) {
        super(context);

        mPaint = new Paint();
    }

    /*
     * 進捗状況をクリアし、表示をリセット
     */
    public void clear() {
        mProgress = 0.0f;
        mPrevProgress = 0.0f;
        invalidate();
    }

    /*
     * 進捗状況上限値までフィル
     */
    public void fill() {
        // Both values are set to the maximum, so the next draw shows a full bar with no animation.
        mProgress = getMax();
        mPrevProgress = getMax();
        invalidate();
    }

    /**
     * Returns the target value, truncated, not the partly animated value.
     */
    public int getCurrentProgress() {
        return (int) mProgress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);

        float progress2Draw;

        progress2Draw = mPrevProgress;
        // mIsAnimation starts false, so the first draw jumps straight to the target.
        if (mIsAnimation) {
        	// A decrease, or a gap of one step or less, draws the target directly and keeps it as
        	// mPrevProgress.
        	if (mProgress - mPrevProgress  <= mAnimationSteps) {
        		progress2Draw = mProgress;
        		mPrevProgress = progress2Draw;
        	} else {
	            // Example in Fast mode, going from 10 to 20: successive frames draw 12, 14, 16 and
	            // 18 about 10 ms apart. The gap is then 2, which is not above the step, so 20 is
	            // drawn and no further frame is scheduled.
	            progress2Draw = mPrevProgress + mAnimationSteps;
	            mPrevProgress = progress2Draw;
	            postInvalidateDelayed(mAnimationInterval);
        	}
        } else {
            // Animation is switched on after this jump, so later calls to setProgress(int)
            // animate.
            progress2Draw = mProgress;
            mPrevProgress = progress2Draw;
            mIsAnimation = true;
        }

        final int max = this.getMax();
        // The fill width is proportional to progress over max. For example, progress 50 with max
        // 100 on a 300-pixel-wide view gives a width of 150.
        final int newWidth = (int)(progress2Draw * this.getWidth() / max);

        // The whole view is painted light grey first, and the coloured fill is then drawn from the
        // left edge.
        canvas.drawColor(Color.argb(255, 230, 230, 230));
        canvas.drawRect(0, 0, newWidth, this.getHeight(), mPaint);
    }

    @Override
    public void setBackgroundColor( int color ) {
        // Stores the fill colour only. super is not called, so the view's real background is
        // unchanged.
        mColor = color;
    }

    /*
     * アニメーションの設定は変えずに進捗状況を設定します
     */
    @Override
    public synchronized void setProgress( int progress ) {
    	this.mProgress = progress;
        invalidate();
    }

    /*
     * アニメーションを用いるかどうかが引数で指定できます
     */
    @Override 
    public synchronized void setProgress( int progress, boolean isAnimation ) {
        mIsAnimation = isAnimation;
        mProgress = progress;
        invalidate();
    }

    /**
     * Slow moves 0.3 every 50 ms, which is 20 frames and 6 units per second. Fast moves 2 every 10
     * ms.
     */
    public void setProgressSpeedType(ProgressSpeedType aType) {
        if (aType == ProgressSpeedType.Fast) {
            mAnimationSteps = 2.0f;
            mAnimationInterval = 10;
        } else {
            mAnimationSteps = 0.3f;
            mAnimationInterval = 50;
        }
    }
}
