/*
 * Image view that stretches the current frame of its parent animation to fill its whole bounds
 * before the parent draws. dstRect and mCurrentBitmap come from AnimationImageView. The bitmap is
 * skipped when it is absent or recycled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class MainRunningView extends AnimationImageView {


    int mBgColor;
    int mRadius;

    Paint mPaint;
    Rect mDrawRect;

    public MainRunningView(final Context context) {
        super(context);
        init(context);
    }

    public MainRunningView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainRunningView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // Reset to the full view size on every draw, so the frame follows any change in the view's
        // size.
        dstRect.left =0;
        dstRect.top = 0;
        dstRect.right = getWidth();
        dstRect.bottom = getHeight();


        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled() && dstRect != null) {
            canvas.drawBitmap(mCurrentBitmap, null, dstRect, null);
        }
        // Called after the bitmap is drawn, so anything the superclass draws sits above it.
        super.onDraw(canvas);
    }
}
