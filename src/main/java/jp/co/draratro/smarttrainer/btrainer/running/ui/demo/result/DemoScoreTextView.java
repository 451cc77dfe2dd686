/*
 * Counts a score up from 0 over five seconds, drawing each number so that it rolls like an
 * odometer. The current integer slides down while the next integer slides in from one text height
 * above. mAnimationValue is the shared state between the animator and onDraw. The view is sized to
 * the text width of "100" and to one line of text height.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CubicBezierInterpolator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.BaseCustomTextView;

public class DemoScoreTextView extends BaseCustomTextView {
	float mAnimationValue;

	public DemoScoreTextView(Context context) {
		super(context);
	}

	public DemoScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoScoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Gives the pixel width of the three-digit string "100" in the current paint.
	 */
	public int getTargetWidth() {
		String numberStr = String.valueOf(100);
		Paint p = getCurrentPaint();
		return (int) p.measureText(numberStr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = getCurrentPaint();
		String valStrNow = String.valueOf((int) mAnimationValue);
		String valStrNext = String.valueOf((int) mAnimationValue + 1);

		// This is the fractional part of the value, e.g. 42.3 gives 0.3.
		float delta = mAnimationValue - (int) mAnimationValue;

		int widthNext = (int) p.measureText(valStrNext);
		int widthNow = (int) p.measureText(valStrNow);
		int baseLine = (int) (this.getHeight() / 2 - (p.descent() + p.ascent()) / 2);

		// At 42.3 with a text size of 50, "42" is drawn 15 px below the baseline and "43" 35 px
		// above it.
		canvas.drawText(valStrNow, this.getWidth() / 2 - widthNow / 2, baseLine
				+ getTextSize() * delta, p);
		canvas.drawText(valStrNext, this.getWidth() / 2 - widthNext / 2,
				baseLine + (delta - 1) * getTextSize(), p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces the size the parent measured, so the view is always as wide as "100" and
		// one text size tall.
		setMeasuredDimension(getTargetWidth(), (int) getTextSize());
	}

	public void startScoringAnimation(final int score) {
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, score);
		animator.setInterpolator(new CubicBezierInterpolator(0.5, 0.01, 0.4,
				1.1));
		animator.setDuration(5000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAnimationValue = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting the value to exactly score makes the last frame show the whole number
				// with a delta of 0. Android also calls onAnimationEnd after a cancel.
				mAnimationValue = score;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}
}
