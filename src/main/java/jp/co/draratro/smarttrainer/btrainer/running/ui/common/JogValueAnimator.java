package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.animation.ValueAnimator;

/**
 * Value Animator for jog application
 *
 *
 */
public class JogValueAnimator extends ValueAnimator {

    /**
     * ofFloatの代替。CubicBezierInterpolatorを設定したAnimatorを生成する。
     * @param values float value
     * @return JogValueAnimator
     */
    public static JogValueAnimator ofFloat(float... values) {
        // Built directly instead of through ValueAnimator.ofFloat so that the returned type is
        // JogValueAnimator.
        JogValueAnimator animator = new JogValueAnimator();
        animator.setFloatValues(values);
        animator.setInterpolator(new CubicBezierInterpolator(0.6, 0, 0.4, 1.0));
        return animator;
    }

    /**
     * ofIntの代替。CubicBezierInterpolatorを設定したAnimatorを生成する。
     * @param values int value
     * @return JogValueAnimator
     */
    public static JogValueAnimator ofInt(int... values) {
        JogValueAnimator animator = new JogValueAnimator();
        animator.setIntValues(values);
        // Uses the same curve as ofFloat; change both together to keep float and int animations
        // consistent.
        animator.setInterpolator(new CubicBezierInterpolator(0.6, 0, 0.4, 1.0));
        return animator;
    }

}
