/*
 * ScrollView that reports every scroll position to a listener and detects when scrolling ends. On
 * finger lift it polls getScrollY every 30 ms: while the position moves it reports onScrollChanged
 * and polls again, and once two polls match it reports onScrollStopped. scroll and
 * startScrollWithAnimation move programmatically and report only changes, never a stop. Flings run
 * at half velocity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int scrollPos);

        void onScrollStopped(ObservableScrollView scrollView, int scrollPos);
    }

    /**
     * Position at the previous poll; compared with the current one to decide whether scrolling has
     * stopped.
     */
    int mInitialPosition;

    ScrollViewListener mScrollViewListener = null;

    // 指が離されたか
    boolean isUp = false;

    Runnable mScrollTask = new Runnable() {

        public void run() {
            int newPosition = getScrollY();
            // Two equal readings 30 ms apart mean the scroll has settled; polling ends here
            // without reposting.
            if (mInitialPosition - newPosition == 0) {
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollStopped(ObservableScrollView.this, newPosition);
                }
            } else {
                mInitialPosition = getScrollY();
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(ObservableScrollView.this, getScrollY());
                }
                // Keeps polling every 30 ms until the position stops changing.
                postDelayed(mScrollTask, 30);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
        init(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isUp = true;
                    // Polling starts only on lift, so an in-progress drag is never reported as
                    // stopped.
                    postDelayed(mScrollTask, 30);
                }
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(ObservableScrollView.this, getScrollY());
                }
                // Returning false leaves the touch to ScrollView, so normal dragging and flinging
                // still work.
                return false;
            }
        });
    }

    @Override
    public void fling(int velocityY) {
        //スクロールの加速を半分にする
        super.fling(velocityY / 2);
    }

    /**
     * 指定位置へすぐにスクロールする
     */
    public void scroll(int target) {
        scrollTo(getScrollX(), target);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, getScrollY());
        }
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    /**
     * 指定位置までアニメーションでスクロールする
     */
    public void startScrollWithAnimation(int newPosition) {
        // Runs for 50 ms from the current position; each frame scrolls and notifies the listener.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), newPosition);
        animator.setDuration(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newPosition = (Integer) animation.getAnimatedValue();
                scrollTo(getScrollX(), newPosition);
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(ObservableScrollView.this, getScrollY());
                }
            }
        });
        animator.start();
    }
}
