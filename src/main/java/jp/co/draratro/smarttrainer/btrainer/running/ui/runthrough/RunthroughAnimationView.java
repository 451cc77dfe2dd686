/*
 * Plays a four-segment frame animation on a transparent TextureView. Each segment plays from frame
 * 0 to its end, then keeps looping from its loop frame until next raises mTargetAssetIndex; the
 * following segment then starts at frame 0 when the current pass ends. prev steps back one segment
 * and resumes at that segment's loop frame. A java.util.Timer thread picks and draws one frame
 * every ANIMATION_INTERVAL ms while holding the view's lock, the same lock that next and prev
 * take. Frames come from AnimationAssets objects, which are preloaded on a thread started at
 * construction and recycled by stopProgress.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class RunthroughAnimationView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Milliseconds between timer ticks, which is about 30 frames per second.
     */
    static final int ANIMATION_INTERVAL = 33;

    /**
     * Loop frames, one per segment; each must appear in the matching PROGRESS_RESOURCE_ARRAY,
     * which gives loop indices 12, 12, 12 and 24.
     */
    static final int LOOP_START_RESOURCE_1 = R.drawable.runthrough_00012;

    static final int LOOP_START_RESOURCE_2 = R.drawable.runthrough_00150;

    static final int LOOP_START_RESOURCE_3 = R.drawable.runthrough_00300;

    static final int LOOP_START_RESOURCE_4 = R.drawable.runthrough_00462;

    /**
     * Frames of the first segment in play order: 24 frames, of which indices 12 to 23 repeat while
     * it waits for next.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY_1 = new int[] { R.drawable.runthrough_00000,
            R.drawable.runthrough_00001,
            R.drawable.runthrough_00002,
            R.drawable.runthrough_00003,
            R.drawable.runthrough_00004,
            R.drawable.runthrough_00005,
            R.drawable.runthrough_00006,
            R.drawable.runthrough_00007,
            R.drawable.runthrough_00008,
            R.drawable.runthrough_00009,
            R.drawable.runthrough_00010,
            R.drawable.runthrough_00011,
            R.drawable.runthrough_00012,
            R.drawable.runthrough_00013,
            R.drawable.runthrough_00014,
            R.drawable.runthrough_00015,
            R.drawable.runthrough_00016,
            R.drawable.runthrough_00017,
            R.drawable.runthrough_00018,
            R.drawable.runthrough_00019,
            R.drawable.runthrough_00020,
            R.drawable.runthrough_00021,
            R.drawable.runthrough_00022,
            R.drawable.runthrough_00023
    };

    /**
     * Second segment: 24 frames, looping over indices 12 to 23.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY_2 = new int[] { R.drawable.runthrough_00138,
            R.drawable.runthrough_00139,
            R.drawable.runthrough_00140,
            R.drawable.runthrough_00141,
            R.drawable.runthrough_00142,
            R.drawable.runthrough_00143,
            R.drawable.runthrough_00144,
            R.drawable.runthrough_00145,
            R.drawable.runthrough_00146,
            R.drawable.runthrough_00147,
            R.drawable.runthrough_00148,
            R.drawable.runthrough_00149,
            R.drawable.runthrough_00150,
            R.drawable.runthrough_00151,
            R.drawable.runthrough_00152,
            R.drawable.runthrough_00153,
            R.drawable.runthrough_00154,
            R.drawable.runthrough_00155,
            R.drawable.runthrough_00156,
            R.drawable.runthrough_00157,
            R.drawable.runthrough_00158,
            R.drawable.runthrough_00159,
            R.drawable.runthrough_00160,
            R.drawable.runthrough_00161
    };

    /**
     * Third segment: 36 frames, looping over indices 12 to 35.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY_3 = new int[] { R.drawable.runthrough_00288,
            R.drawable.runthrough_00289,
            R.drawable.runthrough_00290,
            R.drawable.runthrough_00291,
            R.drawable.runthrough_00292,
            R.drawable.runthrough_00293,
            R.drawable.runthrough_00294,
            R.drawable.runthrough_00295,
            R.drawable.runthrough_00296,
            R.drawable.runthrough_00297,
            R.drawable.runthrough_00298,
            R.drawable.runthrough_00299,
            R.drawable.runthrough_00300,
            R.drawable.runthrough_00301,
            R.drawable.runthrough_00302,
            R.drawable.runthrough_00303,
            R.drawable.runthrough_00304,
            R.drawable.runthrough_00305,
            R.drawable.runthrough_00306,
            R.drawable.runthrough_00307,
            R.drawable.runthrough_00308,
            R.drawable.runthrough_00309,
            R.drawable.runthrough_00310,
            R.drawable.runthrough_00311,
            R.drawable.runthrough_00312,
            R.drawable.runthrough_00313,
            R.drawable.runthrough_00314,
            R.drawable.runthrough_00315,
            R.drawable.runthrough_00316,
            R.drawable.runthrough_00317,
            R.drawable.runthrough_00318,
            R.drawable.runthrough_00319,
            R.drawable.runthrough_00320,
            R.drawable.runthrough_00321,
            R.drawable.runthrough_00322,
            R.drawable.runthrough_00323
    };

    /**
     * Last segment: 72 frames, looping over indices 24 to 71; the tick never advances past it.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY_4 = new int[] { R.drawable.runthrough_00438,
            R.drawable.runthrough_00439,
            R.drawable.runthrough_00440,
            R.drawable.runthrough_00441,
            R.drawable.runthrough_00442,
            R.drawable.runthrough_00443,
            R.drawable.runthrough_00444,
            R.drawable.runthrough_00445,
            R.drawable.runthrough_00446,
            R.drawable.runthrough_00447,
            R.drawable.runthrough_00448,
            R.drawable.runthrough_00449,
            R.drawable.runthrough_00450,
            R.drawable.runthrough_00451,
            R.drawable.runthrough_00452,
            R.drawable.runthrough_00453,
            R.drawable.runthrough_00454,
            R.drawable.runthrough_00455,
            R.drawable.runthrough_00456,
            R.drawable.runthrough_00457,
            R.drawable.runthrough_00458,
            R.drawable.runthrough_00459,
            R.drawable.runthrough_00460,
            R.drawable.runthrough_00461,
            R.drawable.runthrough_00462,
            R.drawable.runthrough_00463,
            R.drawable.runthrough_00464,
            R.drawable.runthrough_00465,
            R.drawable.runthrough_00466,
            R.drawable.runthrough_00467,
            R.drawable.runthrough_00468,
            R.drawable.runthrough_00469,
            R.drawable.runthrough_00470,
            R.drawable.runthrough_00471,
            R.drawable.runthrough_00472,
            R.drawable.runthrough_00473,
            R.drawable.runthrough_00474,
            R.drawable.runthrough_00475,
            R.drawable.runthrough_00476,
            R.drawable.runthrough_00477,
            R.drawable.runthrough_00478,
            R.drawable.runthrough_00479,
            R.drawable.runthrough_00480,
            R.drawable.runthrough_00481,
            R.drawable.runthrough_00482,
            R.drawable.runthrough_00483,
            R.drawable.runthrough_00484,
            R.drawable.runthrough_00485,
            R.drawable.runthrough_00486,
            R.drawable.runthrough_00487,
            R.drawable.runthrough_00488,
            R.drawable.runthrough_00489,
            R.drawable.runthrough_00490,
            R.drawable.runthrough_00491,
            R.drawable.runthrough_00492,
            R.drawable.runthrough_00493,
            R.drawable.runthrough_00494,
            R.drawable.runthrough_00495,
            R.drawable.runthrough_00496,
            R.drawable.runthrough_00497,
            R.drawable.runthrough_00498,
            R.drawable.runthrough_00499,
            R.drawable.runthrough_00500,
            R.drawable.runthrough_00501,
            R.drawable.runthrough_00502,
            R.drawable.runthrough_00503,
            R.drawable.runthrough_00504,
            R.drawable.runthrough_00505,
            R.drawable.runthrough_00506,
            R.drawable.runthrough_00507,
            R.drawable.runthrough_00508,
            R.drawable.runthrough_00509
    };

    /**
     * Filtering paint used when each frame is scaled to the surface size.
     */
    Paint mPaint;

    /**
     * 表示する画像の幅
     */
    int mImageWidth;

    /**
     * 表示する画像の高さ
     */
    int mImageHeight;

    /**
     * Non-null only between startProgress and stopProgress.
     */
    Timer updateTimer = null;

    /**
     * Frame index within the current segment; it may equal the segment length, and the next tick
     * turns that into a segment change or a loop.
     */
    int mCurrentIndex = 0;

    int mCurrentAssetIndex = 0;

    /**
     * Segment requested through next and prev; it may run ahead of mCurrentAssetIndex and even
     * past the last segment, and the tick only advances while a later segment exists.
     */
    int mTargetAssetIndex = 0;

    ArrayList<AnimationAssets> mArrayAssets;

    SparseArray<Bitmap> mSparseBitmap;

    /**
     * Full surface bounds that every frame is stretched into; set from the SurfaceTexture
     * callbacks.
     */
    Rect mCanvasRect;

    Rect mDrawRect;

    public RunthroughAnimationView(Context context) {
        super(context);
        init(context);
    }

    public RunthroughAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RunthroughAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Clears the surface to transparent and stretches the whole bitmap into mCanvasRect.
     * lockCanvas returns null while no surface exists, and then nothing is drawn. Timer.cancel
     * lets a running tick finish, so a bitmap recycled by stopProgress after the isRecycled check
     * makes drawBitmap throw; the exception is logged and the cleared canvas is still posted.
     */
    private void draw(Bitmap bitmap) {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!bitmap.isRecycled()) {
                try {
                    canvas.drawBitmap(bitmap, null, mCanvasRect, mPaint);
                } catch (RuntimeException e) {
                    Logger2.logException(e);
                }
            }
            unlockCanvasAndPost(canvas);
        }
    }

    private void init(Context context) {
        // Non-opaque so that the clear in draw lets whatever lies behind the view show through.
        setOpaque(false);
        setSurfaceTextureListener(this);
        mArrayAssets = new ArrayList<AnimationAssets>();
        mArrayAssets.add(new AnimationAssets(this, PROGRESS_RESOURCE_ARRAY_1, LOOP_START_RESOURCE_1));
        mArrayAssets.add(new AnimationAssets(this, PROGRESS_RESOURCE_ARRAY_2, LOOP_START_RESOURCE_2));
        mArrayAssets.add(new AnimationAssets(this, PROGRESS_RESOURCE_ARRAY_3, LOOP_START_RESOURCE_3));
        mArrayAssets.add(new AnimationAssets(this, PROGRESS_RESOURCE_ARRAY_4, LOOP_START_RESOURCE_4));
        mCurrentAssetIndex = 0;
        // Decoding starts at construction, before startProgress, so frames can be cached before
        // the timer asks for them.
        startLoading();
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
    }

    /**
     * Called from the timer tick, which already holds the view lock; it starts the following
     * segment at frame 0 without a bounds check, so the caller must make sure another segment
     * exists.
     */
    final synchronized void setNextAssets() {
        mCurrentAssetIndex ++;
        mCurrentIndex = 0;
    }

    /**
     * Steps back one segment from the requested one and resumes at its loop frame, which skips its
     * opening frames. Example: with mTargetAssetIndex 2, the current segment becomes 1, the target
     * drops to 1 and playback resumes at frame 12. The min caps a target beyond the list at 4, so
     * prev then lands on the last segment. With a target of 0, the current segment is set to 0 and
     * the frame index is left unchanged.
     */
    private synchronized void setPrevAssets() {
        mCurrentAssetIndex = Math.min(mTargetAssetIndex, mArrayAssets.size());
        if(mCurrentAssetIndex > 0) {
            mCurrentAssetIndex --;
            mTargetAssetIndex = mCurrentAssetIndex;
            mCurrentIndex = mArrayAssets.get(mCurrentAssetIndex).mLoopIndex;
        }
    }

    /**
     * Decodes all segments in list order on one new thread, without taking the view lock.
     */
    private void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(AnimationAssets assets : mArrayAssets) {
                    assets.startLoading();
                }
            }
        }).start();
    }

    public int getCurrentAssetIndex() {
        return mCurrentAssetIndex;
    }

    /**
     * Only records the request; the tick changes segment at the end of the current pass through
     * the frames. Calls add up, and each one allows one more segment change.
     */
    public synchronized void next() {
        mTargetAssetIndex ++;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface size, not the bitmap size, sets the drawing bounds.
        mCanvasRect = new Rect(0, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mCanvasRect = new Rect(0, 0, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public synchronized void prev() {
        setPrevAssets();
    }

    /**
     * Schedules the frame timer only once; further calls do nothing until stopProgress clears it.
     * The first tick runs at once, and later ticks follow at a fixed delay.
     */
    public void startProgress() {
        mImageWidth = 480;
        mImageHeight = 480;
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                  // Keeps the frame choice from running at the same time as next and prev.
                  synchronized (RunthroughAnimationView.this) {
                    int center_x = getWidth() / 2;
                    int center_y = getHeight() / 2;
                    // Centers an mImageWidth by mImageHeight box in the view; e.g. a 1080 by 1920
                    // view gives (300, 720, 780, 1200).
                    mDrawRect = new Rect(center_x - (mImageWidth / 2), center_y - (mImageHeight / 2), center_x + (mImageWidth / 2), center_y + (mImageHeight / 2));

                    // A segment index out of range resets to the first segment and skips this
                    // tick's frame.
                    if(mCurrentAssetIndex < 0 || mArrayAssets.size() <= mCurrentAssetIndex) {
                        mCurrentAssetIndex = 0;
                        return;
                    }

                    AnimationAssets assets = mArrayAssets.get(mCurrentAssetIndex);
                    // Past the last frame, playback advances if a later segment was requested and
                    // exists, and otherwise rewinds to the loop frame. Example: segment 0 has 24
                    // frames, so at index 24 with target 1 the tick shows segment 1 frame 0, and
                    // with target 0 it shows frame 12.
                    if(mCurrentIndex >= assets.mResources.length) {
                        if(mCurrentAssetIndex < mTargetAssetIndex && mCurrentAssetIndex + 1 < mArrayAssets.size()) {
                            setNextAssets();
                        } else {
                        // ループ再生
                            mCurrentIndex = assets.mLoopIndex;
                        }
                    }
                    // Reads the list again because setNextAssets may have changed the segment; get
                    // decodes on this timer thread if the frame is not cached.
                    Bitmap bitmap = mArrayAssets.get(mCurrentAssetIndex).get(mCurrentIndex);
                    // The index moves on only when a usable bitmap was found, so a frame that
                    // failed to decode is tried again on the next tick.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        draw(bitmap);
                        mCurrentIndex += 1;
                    }
                  }
                }
            }, 0, ANIMATION_INTERVAL);
        }
    }

    /**
     * Cancels the timer and recycles every decoded frame; a later startProgress decodes frames
     * again on demand in get. Segment and frame positions are kept.
     */
    public void stopProgress() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        for(AnimationAssets assets : mArrayAssets) {
            assets.release();
        }
    }
}
