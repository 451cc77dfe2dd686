/*
 * Shows a number that counts to each new value over one second instead of jumping. Each animated
 * change starts from mCurrentValue and writes formatted text on every frame. The reset variant
 * first counts down to 0 and, only if it is still the active animator when that ends, chains a
 * second animator up to the target. Every setter cancels the animator held in mAnimator first, so
 * only the latest requested animation can start new work.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class AnimationValueTextView extends TextView {

    /**
     * The last value requested, which can differ from the text on screen. startAnimation sets it
     * to the target as soon as the animation begins, so a new request made mid-animation starts
     * from that target rather than from the displayed number.
     */
    float mCurrentValue;
    static final int ANIMATION_DURATION = 1000; // 1 sec
    private ValueAnimator mAnimator;

    public AnimationValueTextView(Context context) {
        super(context);
        init(context);
    }

    public AnimationValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationValueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mCurrentValue = 0;
    }

    /**
     * mAnimator is cleared before cancel because cancelling also ends the animator, and the reset
     * chain's end handler must then see it is no longer current and skip the second phase.
     */
    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator running = mAnimator;
            mAnimator = null;
            running.cancel();
        }
    }

    private void startAnimation(float targetValue, final int underPoint) {
        cancelAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(mCurrentValue, targetValue);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                // underPoint is passed to TextFormat.formatFloat with each animated value; the int
                // overloads pass 0.
                setText(TextFormat.formatFloat(animatedValue, underPoint));
            }
        });

        mAnimator = animator;
        animator.start();
        // For a current value of 10 and a target of 50, the text runs from 10 to 50 over 1000 ms
        // while mCurrentValue becomes 50 at once.
        mCurrentValue = targetValue;
    }

    private void startAnimationWithReset(final float targetValue, final int underPoint) {
        cancelAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(mCurrentValue, 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                setText(TextFormat.formatFloat(animatedValue, underPoint));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the animator still held in mAnimator may chain; one that was cancelled or
                // replaced stops here.
                if (mAnimator != animator) {
                    return;
                }
                ValueAnimator endAnimator = ValueAnimator.ofFloat(0, targetValue);
                endAnimator.setDuration(ANIMATION_DURATION);
                endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (Float) animation.getAnimatedValue();
                        setText(TextFormat.formatFloat(animatedValue, underPoint));
                    }
                });
                // This is the only place the reset path updates mCurrentValue, so cancelling
                // during the countdown keeps the old value. Going from 30 to 80 runs 30 to 0, then
                // 0 to 80, for 2000 ms in total.
                mCurrentValue = targetValue;
                mAnimator = endAnimator;
                endAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}
        });
        mAnimator = animator;
        animator.start();
    }

    /**
     * Sets the text immediately and makes value the starting point of the next animation.
     */
    public void setValue(float value, int underPoint) {
        cancelAnimation();
        mCurrentValue = value;
        setText(TextFormat.formatFloat(value, underPoint));
    }

    public void setValue(int value) {
        cancelAnimation();
        mCurrentValue = value;
        setText(String.valueOf(value));
    }

    public void setValueWithAnimation(int value) {
        startAnimation(value, 0);
    }

    public void setValueWithAnimation(float value, int underPoint) {
        startAnimation(value, underPoint);
    }

    public void setValueWithResetAnimation(int value) {
        // From 0 there is nothing to count down, so a single climb is used.
        if (mCurrentValue == 0) {
            startAnimation(value, 0);
        } else {
            startAnimationWithReset(value, 0);
        }
    }

    public void setValueWithResetAnimation(float value, int underPoint) {
        if (mCurrentValue == 0) {
            startAnimation(value, underPoint);
        } else {
            startAnimationWithReset(value, underPoint);
        }
    }
}
