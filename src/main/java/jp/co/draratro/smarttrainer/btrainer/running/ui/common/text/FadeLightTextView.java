/*
 * Adds fade-in and fade-out to JogLightFontTextView: each call builds and starts a new
 * ObjectAnimator on View.ALPHA with accelerate-decelerate easing over the given milliseconds. A
 * call made during a running fade starts a second animator beside the first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.text;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class FadeLightTextView extends JogLightFontTextView {

	public FadeLightTextView(Context context) {
		super(context);
		init(context);
	}

	public FadeLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FadeLightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

	}


	/***********************************************
	 * Public Method
	 ***********************************************/
	
	/**
	 * フェードインアニメーションする。
	 * @param duration アニメーション期間[ms]
	 */
	public void startFadeIn(int duration) {
		// Starts from the current alpha, so at 0.4 the fade covers 0.4 to 1 over the full
		// duration.
		ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(this, View.ALPHA,
				getAlpha(), 1f);
		fadeAnimation.setDuration(duration);
		fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeAnimation.start();
	}

	/**
	 * フェードアウトアニメーションする。
	 * @param duration アニメーション期間[ms]
	 */
	public void startFadeOut(int duration) {
		// Alpha 0 leaves visibility unchanged, so the faded view keeps its layout space.
		ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(this, View.ALPHA,
				getAlpha(), 0f);
		fadeAnimation.setDuration(duration);
		fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeAnimation.start();
	}
	
}
