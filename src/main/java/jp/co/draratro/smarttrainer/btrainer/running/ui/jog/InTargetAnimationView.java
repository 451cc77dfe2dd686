/*
 * Draws a shrinking ring with a transparent background on a TextureView surface, driven by a
 * ValueAnimator. runAnimation animates a rate from 1 down to 0 and redraws on every update. draw
 * clears the surface and fills the band between two circles: an outer radius moved from mMaxRadius
 * down to mMinRadius by that rate, and an inner radius up to mBarWidth smaller. The radii and
 * centre are set in onSurfaceTextureAvailable, so they stay zero until the surface exists, and
 * draw does nothing while lockCanvas returns null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * リアルタイムジョッグの円形アニメーションViewクラス
 */
public class InTargetAnimationView extends TextureView implements SurfaceTextureListener {

    /** アニメーションの時間 */
    static final int ANIMATION_DURATION = 460;

    /** 幅 */
    int mBarWidth;

    /** Viewの中心座標 */
    int mCenterX, mCenterY;

    /** Viewの最外半径 */
    int mMaxRadius;

    /** Viewの最内半径 */
    int mMinRadius;

    /** Paintクラス */
    Paint mPaint;

    /** Pathクラス */
    Path mPath;

    /** アニメーションの位置（0.0 ～ 1.0） */
    float mAnimationRate;

    /**
     * コンストラクタ
     * 
     * @param context Context
     */
    public InTargetAnimationView(Context context) {
        super(context);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public InTargetAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public InTargetAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 色の設定
     * 
     * @param color 色
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * アニメーションの実行
     * 
     * @param count アニメーション回数
     */
    public void runAnimation(int count) {
        // The rate runs from 1 to 0, so each cycle starts with the ring at its largest radius and
        // ends at the centre circle.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is stored in a field so draw() can read the current position, and each
                // update redraws the whole surface.
                mAnimationRate = (Float) animation.getAnimatedValue();
                draw();
            }
        });
        valueAnimator.start();
        valueAnimator.setRepeatCount(count);
        valueAnimator.setDuration(ANIMATION_DURATION);
    }

    /**
     * Viewの初期化
     * 
     * @param context Context
     */
    private void init(Context context) {
        mBarWidth = (int) context.getResources().getDimension(
                R.dimen.realtime_progress_animation_width);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
        // The view is not opaque, so the cleared pixels show the views behind it instead of a
        // solid fill.
        setOpaque(false);
        // This view receives its own surface callbacks, and those callbacks set the geometry that
        // draw() needs.
        setSurfaceTextureListener(this);
    }

    /**
     * 描画
     */
    protected void draw() {
        // lockCanvas returns null while the surface is not available, and in that case the frame
        // is skipped.
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // Clears the previous frame to full transparency, so at rate 0 the surface is left
            // empty.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Example with mMaxRadius 300, mMinRadius 100 and mBarWidth 20 at rate 0.5: outer =
            // 200 × 0.5 + 100 = 200 and inner = max(100, 180) = 180, a 20-pixel band. At rate 0.05
            // the outer radius is 110 and the inner radius is clamped to 100, so the band narrows
            // as it reaches the centre circle.
            if (0 < mAnimationRate) {
                // アニメーションの外円の半径を求める
                int outRadus = (int) ((mMaxRadius - mMinRadius) * mAnimationRate + mMinRadius);
                // アニメーションの内円の半径を求める
                int inRadus = Math.max(mMinRadius, outRadus - mBarWidth);

                // path クリア
                mPath.reset();
                // The two circles are added in opposite directions, so under the path's default
                // winding fill the inner circle is cut out and only the ring is filled.
                mPath.addCircle(mCenterX, mCenterY, outRadus, Path.Direction.CW);
                mPath.addCircle(mCenterX, mCenterY, inRadus, Path.Direction.CCW);

                canvas.drawPath(mPath, mPaint);
            }
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Half the view's diagonal plus the bar width, so the ring starts beyond the corners: a
        // 600×800 view gives sqrt(300² + 400²) = 500, plus mBarWidth.
        mMaxRadius = (int) Math.sqrt(
                Math.pow(getWidth() / 2, 2) + Math.pow(getHeight() / 2, 2)) + mBarWidth;
        // The centre-circle dimension is halved to give the smallest radius the ring shrinks to.
        mMinRadius = (int) getContext().getResources().getDimension(
                R.dimen.realtime_center_cirlce_radius) / 2;
        int actionbar = (int) getContext().getResources().getDimension(
                R.dimen.actionbar_statusbar_height);
        mCenterX = width / 2;
        // The centre sits in the area below the action/status bar height: a height of 1000 with a
        // bar of 200 gives y = 200 + 800 / 2 = 600.
        mCenterY = actionbar + (height - actionbar) / 2;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
