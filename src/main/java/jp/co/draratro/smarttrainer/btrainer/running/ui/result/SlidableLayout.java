/*
 * A RelativeLayout that shows itself open or closed by changing its layout height between two
 * stored values. Heights are set at once by open and close, or over 600 ms by the animated
 * methods, which change the flags only when the animation starts and ends. release chooses which
 * animation to run from the current top margin, so setOpenHeight and setCloseHeight must be called
 * before opening, closing or releasing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

/**
 * Layout that slides open and closed by changing its height.
 * 
 */
public class SlidableLayout extends RelativeLayout {
    /** open height */
    int mOpenPos = 0;
    /** close height */
    int mClosePos = 0;
    /** padding top for current position */
    int mPaddingTop;
    /** whether the slide bar is opened */
    boolean mIsOpenY = false;
    /** animation interval */
    public static final int ANIMATION_INTERVAL = 600;
    /** whether animation is ongoing */
    boolean mIsAnimating = false;
    
    /**
     * constructor
     * @param context
     */
    public SlidableLayout(Context context) {
        // The constructors only delegate to RelativeLayout; both heights stay 0 until they are
        // set.
        super(context);
    }
    /**
     * constructor
     * @param context
     */
    public SlidableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * constructor
     * @param context
     */
    public SlidableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * set open height
     * @param height
     */
    public void setOpenHeight(int height) {
        // Stored only; nothing is resized until an open or release call uses it.
        mOpenPos = height;
    }
    
    /**
     * set close height
     * @param height
     */
    public void setCloseHeight(int height) {
        mClosePos = height;
    }
    
    /**
     * Set height of this layout
     * @param height
     */
    public void setHeight(int height) {
        // Needs existing layout params, so the layout must be set up in a parent first;
        // requestLayout makes the new height take effect.
        getLayoutParams().height = height;
        requestLayout();
    }
    
    /**
     * Open the window with animation
     */
    public void openWithAnimation() {
        // The animation starts from the current height, so a slide begun partway, e.g. from 250 to
        // an open height of 100, covers only that distance in the same 600 ms.
        JogValueAnimator anim = JogValueAnimator.ofInt(((LayoutParams)getLayoutParams()).height, mOpenPos);
        anim.setDuration(ANIMATION_INTERVAL);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate (ValueAnimator animation)
            {
                // Each frame writes the interpolated height and requests a layout.
                int height = (Integer) animation.getAnimatedValue();
                setHeight(height);
            }
        });
        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel (Animator animation) {
            }
            @Override
            public void onAnimationEnd (Animator animation)
            {
                // The open flag changes only when the animation ends, so isOpen reports the
                // previous state while it runs.
                mIsOpenY = true;
                mIsAnimating = false;
            }
            @Override
            public void onAnimationRepeat (Animator animation) {
            }
            @Override
            public void onAnimationStart (Animator animation) {
                // mIsAnimating is set here and cleared at the end; nothing in this class reads it.
                mIsAnimating = true;
            }
        });
        anim.start();
    }
    
    /**
     * close the window with animation
     */
    public void closeWithAnimation() {
        // Mirrors openWithAnimation, but uses a plain ValueAnimator and targets mClosePos.
        ValueAnimator anim = ValueAnimator.ofInt(((LayoutParams)getLayoutParams()).height, mClosePos);
        anim.setDuration(ANIMATION_INTERVAL);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate (ValueAnimator animation)
            {
                int height = (Integer) animation.getAnimatedValue();
                setHeight(height);
            }
        });
        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel (Animator animation) {
            }
            @Override
            public void onAnimationEnd (Animator animation)
            {
                // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled close
                // still ends with the closed flag set.
                mIsOpenY = false;
                mIsAnimating = false;
            }
            @Override
            public void onAnimationRepeat (Animator animation) {
            }
            @Override
            public void onAnimationStart (Animator animation) {
                mIsAnimating = true;
            }
        });
        anim.start();
    }
    
    /**
     * open the window
     */
    public void open() {
        // Jumps straight to the open height and sets the flag at once, with no animation.
        setHeight(mOpenPos);
        mIsOpenY = true;
    }
    
    /**
     * close the window
     */
    public void close() {
        // Jumps straight to the close height and clears the flag at once.
        setHeight(mClosePos);
        mIsOpenY = false;
    }
    
    /**
     * Get the current position of the slide
     * @return true:open,false:close
     */
    public boolean isOpen() {
        // Reflects the last completed open or close, not the height shown during an animation.
        return mIsOpenY;
    }

    
    /**
     * Called when touch is released
     */
    public void release() {
        // Opens when the top margin is less than half the gap between the two heights. E.g. close
        // 400 and open 100 give a threshold of 150, so a margin of 120 opens and 200 closes.
        // Nothing in this class changes topMargin; whoever drags the layout sets it.
        boolean isOpen = (((LayoutParams)getLayoutParams()).topMargin < (mClosePos - mOpenPos) / 2);
        if (isOpen) {
            openWithAnimation();
        } else {
            closeWithAnimation();
        }
    }
}
