/*
 * Plays a looping frame animation by decoding a list of drawable resources into bitmaps and
 * drawing one, centered at its own size, at a fixed interval. startProgress decodes every frame
 * into a ResourceArray and starts a Timer. Each timer run advances to the next frame, recomputes
 * the centered destination rectangle from the view's current size and requests a redraw from the
 * timer thread. onDraw paints the last bitmap and rectangle set, and stopProgress cancels the
 * timer and recycles the bitmaps. Subclasses can supply other frames or another interval through
 * getResourceIdArray and getAnimationInterval.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class AnimationImageView extends View {
    /**
     * Milliseconds between frames, used as the timer period.
     */
    static final int ANIMATION_INTERVAL = 30;

    protected static final int[] PROGRESS_RESOURCE_ARRAY = {
        R.drawable.img_icon_running_main_main_1,
        R.drawable.img_icon_running_main_main_2,
        R.drawable.img_icon_running_main_main_3,
        R.drawable.img_icon_running_main_main_4,
        R.drawable.img_icon_running_main_main_5,
        R.drawable.img_icon_running_main_main_6,
        R.drawable.img_icon_running_main_main_7,
        R.drawable.img_icon_running_main_main_8,
        R.drawable.img_icon_running_main_main_9,
        R.drawable.img_icon_running_main_main_10,
        R.drawable.img_icon_running_main_main_11,
        R.drawable.img_icon_running_main_main_12,
    };

    /**
     * Frame list shared between threads: add runs on the caller's thread in startProgress while
     * getNext runs on the timer thread, so every method locks the instance.
     */
    public class ResourceArray {
        final AnimationImageView view;
        ArrayList<Bitmap> arrayRes;
        int count;
        int size;

        protected ResourceArray (AnimationImageView _view) {
            view = _view;
            arrayRes = new ArrayList<Bitmap>();
            count = 0;
            size = 0;
        }

        public synchronized void add(Bitmap resBmp) {
            arrayRes.add(resBmp);
            size = arrayRes.size();
        }

        /**
         * count is advanced before reading, so with the 12 default frames the first call returns
         * index 1, then 2 through 11, then wraps to 0. Returns null if no frame was ever added.
         */
        public synchronized Bitmap getNext() {
            Bitmap resBmp = null;
            if (this.size != 0) {
                count++;
                if (count >= this.size) {
                    count = 0;
                }
                // Covers the list having been emptied by release while size still holds the old
                // count; null is returned then.
                if (!arrayRes.isEmpty() && arrayRes.size() > count) {
                    resBmp = arrayRes.get(count);
                }
            }
            return resBmp;
        }

        /**
         * Every bitmap handed out earlier is recycled here, which is why onDraw checks isRecycled
         * before drawing.
         */
        public synchronized void release() {
            for (Bitmap b : arrayRes) {
                b.recycle();
            }
            arrayRes.clear();
        }
    }

    protected int[] getResourceIdArray() {
        return PROGRESS_RESOURCE_ARRAY;
    }

    protected int getAnimationInterval() {
        return ANIMATION_INTERVAL;
    }

    /**
     * Taken from the first frame and used for every frame's rectangle, so all frames are drawn at
     * that size.
     */
    protected int mImageWidth;
    protected int mImageHeight;

    protected Timer updateTimer = null;
    protected Rect dstRect = null;
    protected Bitmap mCurrentBitmap;
    ResourceArray mResourceArray;

    public AnimationImageView(Context context) {
        super(context);
        initView(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // In the layout editor no frame list is created.
        if (!isInEditMode()) {
            mResourceArray = new ResourceArray(this);
        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        // dstRect stays null until the timer's first run, so nothing is drawn before that.
        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled() && dstRect != null) {
            canvas.drawBitmap(mCurrentBitmap, null, dstRect, null);
        }
        super.onDraw(canvas);
    }


    public void release() {
        mResourceArray.release();
    }

    public void startProgress() {
        // A second call while the timer runs does nothing, so frames are not decoded twice.
        if (updateTimer == null) {
            Resources res = getContext().getResources();
            for (int resId : getResourceIdArray()) {
                mResourceArray.add(BitmapFactory.decodeResource(res, resId));
            }

            // The size is read from the first frame returned, so at least one resource must decode
            // to a bitmap.
            mCurrentBitmap = mResourceArray.getNext();
            mImageWidth = mCurrentBitmap.getWidth();
            mImageHeight = mCurrentBitmap.getHeight();

            updateTimer = new Timer();
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; onDraw reads these fields on the UI thread, and
                    // postInvalidate is the call that can request a redraw from another thread.
                    mCurrentBitmap = mResourceArray.getNext();
                    int centerX = (getWidth() / 2);
                    int centerY = (getHeight() / 2);
                    // For a 200x100 view and a 60x40 frame, the center is (100,50) and the
                    // rectangle is (70,30)-(130,70).
                    dstRect = new Rect(centerX - (mImageWidth / 2), centerY - (mImageHeight / 2),
                            centerX + (mImageWidth / 2), centerY + (mImageHeight / 2));
                    postInvalidate();
                }
            }, 0, getAnimationInterval());
        }
    }

    /**
     * Cancelling first stops further frame changes before the bitmaps are recycled; afterwards
     * startProgress can decode the frames again.
     */
    public void stopProgress() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        mResourceArray.release();
    }
}
