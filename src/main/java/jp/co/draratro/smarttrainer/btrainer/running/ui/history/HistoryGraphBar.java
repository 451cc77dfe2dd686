/*
 * A graph bar whose height is driven directly by its layout params. A height can be set at once,
 * grown by animation from 1 (optionally after a delay posted to a Handler), or reset. A reset
 * shrinks the bar to 1, then on end applies a stored color and grows it to a stored height.
 * mAnimator tracks the current animation, and each animated entry point returns without effect
 * while it is running, so a request made during an animation is dropped.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class HistoryGraphBar extends View{

    /** アニメーション時の動作時間 */
    static final int BAR_ANIMATION_DURATION = 1000;
    /** アニメーション時の動作時間 */
    static final int BAR_RESET_ANIMATION_DURATION = 1000;

    /**
     * Null until the first animation and again after a reset animation ends or is cancelled.
     */
    JogValueAnimator mAnimator;

    /**
     * Read when an animator is built, so a change affects only animations started afterwards.
     */
    int mAnimDuration = BAR_ANIMATION_DURATION;

    /** animation最後に設定対象となるHeight */
    int mTargetHeight;
    /**
     * Applied as the background color once the shrink phase of a reset ends.
     */
    int mTargetColor;

    public HistoryGraphBar(Context context) {
        super(context);
    }

    public HistoryGraphBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryGraphBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {

    }

    public void setAnimationDuration(int duration) {
        mAnimDuration = duration;

        return;
    }

    /**
     * アニメーションを行わず、Barの高さだけ設定します。
     * @param height
     */
    public void setHeight(int height) {
        // Layout params must already exist, which means the bar needs params or a parent first.
        // requestLayout is needed because editing the params field alone does not trigger a new
        // layout.
        getLayoutParams().height = height;
        requestLayout();

        return;
    }

    /**
     * アニメーションをかけながら、Barの高さを設定します。
     * @param height
     */
    public void setHeightWithAnimation(int height) {

        // While an animation runs, this request and its height are discarded.
        if(mAnimator!=null && mAnimator.isRunning()) return;

        // The animation always starts from 1, not the current height, so a tall bar drops to 1 on
        // the first frame.
        mAnimator = JogValueAnimator.ofInt(1, height);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer)valueAnimator.getAnimatedValue();
                setHeight(height);
            }
        });
        mAnimator.start();

        return;
    }
    /**
     * アニメーションをかけながら、Barの高さを設定します。
     * 指定時間後にアニメーション処理が始まります。
     * @param height
     */
    public void setHeightWithAnimation(final int height, int delay) {

        // The running check is made now. The posted Runnable later creates and starts a new
        // animator without checking again.
        if(mAnimator!=null && mAnimator.isRunning()) return;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and the Runnable runs there after delay ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAnimator = JogValueAnimator.ofInt(1, height);
                mAnimator.setDuration(mAnimDuration);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int height = (Integer)valueAnimator.getAnimatedValue();
                        setHeight(height);
                    }
                });
                mAnimator.start();
            }
        }, delay);

    }

    /**
     * アニメーションをかけながら、Barを一度Height:1縮めてから拡大させ、
     * Bar全体の色も指定色に変更を行います。
     * @param height
     */
    public void setHeightWithResetAnimation(int height, int color) {

        if(mAnimator!=null && mAnimator.isRunning()) return;

        // Stored for mResetAnimatorListener, which uses them after the shrink phase.
        mTargetHeight = height;
        mTargetColor = color;

        // The shrink phase runs from the current layout height down to 1.
        mAnimator = JogValueAnimator.ofInt(getLayoutParams().height, 1);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer)valueAnimator.getAnimatedValue();
                setHeight(height);
            }
        });
        mAnimator.addListener(mResetAnimatorListener);
        mAnimator.start();

        return;
    }

    Animator.AnimatorListener mResetAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mAnimator = null;
            // The color is set before the grow starts, so the bar grows in the new color.
            // setHeightWithAnimation then stores the grow animator in mAnimator.
            setBackgroundColor(mTargetColor);
            setHeightWithAnimation(mTargetHeight);
            mTargetHeight = 0;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // On cancel the grow phase is skipped, leaving the bar at its partial height with the
            // old color, and the next request is accepted.
            mAnimator = null;
        }
    };
}
