/*
 * Extends ViewPager with a page indicator, a paging lock and an optional touch area. init installs
 * an internal page-change listener that forwards every event to the listener the caller sets, and
 * on page selection also updates the indicator. Because setOnPageChangeListener is overridden to
 * store the caller's listener, the internal one stays in place. The indicator's page count comes
 * from the adapter, whichever of setAdapter and setPagerIndicator is called second. A lock or a
 * touch area can refuse touches before ViewPager sees them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class BaseFragmentPager extends ViewPager {

    static final int DEFAULT_SCROLL_NONANIMATION_DURATION = 10;
    static final int DEFAULT_SCROLL_ANIMATION_DURATION = 250;

    /**
     * The caller's listener, stored by the overridden setOnPageChangeListener; null means events
     * are not forwarded.
     */
    ViewPager.OnPageChangeListener mParentListener;
    PagerIndicator mIndicator;
    boolean mPagingLocked = false;
    Rect mTouchAcceptRect;

    public BaseFragmentPager(Context context) {
        super(context);
        init(context);
    }

    public BaseFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the overridden setter would only store this listener in
        // mParentListener, and the pager itself would never receive it.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mParentListener != null) {
                    mParentListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mParentListener != null) {
                    mParentListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mParentListener != null) {
                    mParentListener.onPageSelected(position);
                }
                // Keeps the indicator's highlighted page in step with the pager, after the
                // caller's listener has run.
                if (mIndicator != null) {
                    mIndicator.setCurrentPosition(position);
                }
            }
        });
        setScrollDuration(500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, the pager neither takes touches from its children here nor handles them in
        // onTouchEvent.
        if (mPagingLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	// Issued before the lock check, so it happens on every finger lift, locked or not; the
        	// value is 10 + 190 = 200.
        	setScrollDuration(DEFAULT_SCROLL_NONANIMATION_DURATION + 190);
        }

        if (mPagingLocked) {
            return false;
        }
        // Only a gesture that starts inside the rectangle is accepted. Returning false on
        // ACTION_DOWN means the rest of that gesture is not sent here, while later events of a
        // gesture that began inside pass on even outside the rectangle.
        if (mTouchAcceptRect != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN && !mTouchAcceptRect.contains(x, y)) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The page count is read once at this point. Setting it both here and in setPagerIndicator
        // lets callers attach the indicator before or after the adapter.
        if (mIndicator != null && adapter != null) {
            mIndicator.setPageCount(adapter.getCount());
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (smoothScroll) {
            setScrollDuration(500);
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mParentListener = listener;
    }

    /**
     * indicator must not be null when an adapter is already set, since setPageCount is called on
     * it right away.
     */
    public void setPagerIndicator(PagerIndicator indicator) {
        mIndicator = indicator;
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            mIndicator.setPageCount(adapter.getCount());
        }
    }

    public void setPagingLock(boolean isLock) {
        mPagingLocked = isLock;
    }

    // No-op.
    public void setScrollDuration(int duration) {
    }

    // Scroller that always scrolls with a fixed duration.
    class FixedSpeedScroller extends Scroller {
        int mDuration = 300;

        public FixedSpeedScroller(Context context) {
            super(context);

        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Both overloads ignore any requested duration and use mDuration, which is 300 ms until
         * setDuration changes it.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }
    }

    /**
     * Passing null removes the restriction, so touches anywhere are accepted again.
     */
    public void setTouchAcceptRect(Rect rectangle) {
        mTouchAcceptRect = rectangle;
    }

}
