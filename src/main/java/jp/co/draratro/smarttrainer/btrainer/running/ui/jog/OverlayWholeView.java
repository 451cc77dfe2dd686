/*
 * Draws a colored layer with a transparent circular hole on a TextureView. refresh clears the
 * canvas, then fills a path made of the whole rectangle clockwise and a circle counter-clockwise;
 * under the default nonzero fill rule the circle stays empty. The hole radius mCurrentRadius grows
 * toward the view's half-diagonal through open and openWithAnimation and shrinks to mDefaultRadius
 * through closeWithAnimation. The center is set when the surface appears or resizes, and setSlideX
 * moves it horizontally. Every change is redrawn at once through refresh.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.animation.OvershootInterpolator;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class OverlayWholeView extends TextureView implements TextureView.SurfaceTextureListener{
    Paint mPaint;
    Bitmap mBitmap;
    Path mPath;
    /**
     * Fill color of the layer; the overridden setBackgroundColor writes here instead of to the
     * view background.
     */
    int mColor = Color.WHITE;
    int mCenterX;
    int mCenterY;
    int mDefaultRadius;
    /**
     * Radius of the transparent hole in pixels; it starts at 1000 until open or close changes it.
     */
    int mCurrentRadius;

    public OverlayWholeView(Context context) {
        super(context);
        init(context);
    }

    public OverlayWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverlayWholeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
        // Half of the dimension value, truncated to int.
        mDefaultRadius = (int)getContext().getResources().getDimension(R.dimen.realtime_center_cirlce_radius) / 2;
        mCurrentRadius = 1000;
        // The override of setBackgroundColor is called here, so this only sets mColor.
        setBackgroundColor(getResources().getColor(R.color.color_distance_700));
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /**
     * Animates the radius from its current value to mDefaultRadius over 700 ms.
     * OvershootInterpolator carries the value past the target before it settles, and each frame
     * calls refresh.
     */
    public void closeWithAnimation() {
        ValueAnimator closeAnimator = ValueAnimator.ofInt(mCurrentRadius, mDefaultRadius);
        closeAnimator.setDuration(700);
        closeAnimator.setInterpolator(new OvershootInterpolator());
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentRadius = (Integer)animation.getAnimatedValue();
                refresh();
            }
        });
        closeAnimator.start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        mCenterX = width / 2;
        // Uses getHeight rather than the height argument. Example: height 1000 with a 80 px bar
        // dimension gives 500 + 40 = 540, so the hole sits below the view's middle.
        mCenterY = (int)(getHeight() / 2 + getContext().getResources().getDimension(R.dimen.actionbar_statusbar_height) / 2.0f);
        refresh();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
        mCenterX = width / 2;
        mCenterY = (int)(getHeight() / 2 + getContext().getResources().getDimension(R.dimen.actionbar_statusbar_height) / 2.0f);
        refresh();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Open the whole layer view.
     */
    public void open(float rate) {
        int w = getWidth();
        int h = getHeight();
        // Interpolates between mDefaultRadius at rate 0 and the half-diagonal at rate 1. Example:
        // 1080x1920 gives sqrt(540²+960²) = 1101; with a default of 100 and a rate of 0.5,
        // (1101-100)*0.5+100 = 600.
        int radius = (int)(((int)Math.sqrt((w / 2) * (w / 2) + (h / 2) * (h / 2)) - mDefaultRadius) * rate + mDefaultRadius);
        mCurrentRadius = radius;
        refresh();
    }

    /**
     * Open the whole layer view.
     */
    public void openWithAnimation() {
        int w = getWidth();
        int h = getHeight();
        // Distance from the view center to a corner; the animation runs to it over 1000 ms without
        // an overshoot.
        int radius = (int)Math.sqrt((w / 2) * (w / 2) + (h / 2) * (h / 2));
        ValueAnimator openAnimator = ValueAnimator.ofInt(mCurrentRadius, radius);
        openAnimator.setDuration(1000);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentRadius = (Integer)animation.getAnimatedValue();
                refresh();
            }
        });
        openAnimator.start();
    }

    public void refresh() {
        // lockCanvas returns null while no surface is available, so calls before
        // onSurfaceTextureAvailable draw nothing.
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mPaint.setColor(mColor);
            // The view's alpha is applied to the paint, e.g. 0.5 gives 127.
            mPaint.setAlpha((int)(255 * getAlpha()));
            mPath = new Path();
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addCircle(mCenterX, mCenterY, mCurrentRadius, Path.Direction.CCW);
            canvas.drawPath(mPath, mPaint);
            unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Set horizontal position of the center circle.
     */
    public void setSlideX(int slideX) {
        // The slide is an offset from the horizontal middle, e.g. width 1080 with slide -200 puts
        // the center at 340; the vertical center is unchanged.
        mCenterX = getWidth() / 2 + slideX;
        refresh();
    }

    /**
     * super is not called, so the view's own background is never set by this path.
     */
    @Override
    public void setBackgroundColor(int color) {
        mColor = color;
    }

}
