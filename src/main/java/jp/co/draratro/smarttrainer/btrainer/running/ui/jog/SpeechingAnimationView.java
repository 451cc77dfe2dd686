/*
 * Animates a speaking indicator by supplying the AnimationImageView base class with four drawable
 * frames and an interval of 200, and draws whichever frame the base class has loaded. onDraw does
 * not call super; it stretches the current bitmap over the view's full width and height.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class SpeechingAnimationView extends AnimationImageView {
    /** animation interval of each progress image */
    final int ANIMATION_INTERVAL = 200;

    /** speaking progress image resource */
    final int[] PROGRESS_RESOURCE_ARRAY = {
            R.drawable.img_icon_speaking_1, 
            R.drawable.img_icon_speaking_2,
            R.drawable.img_icon_speaking_3,
            R.drawable.img_icon_speaking_4 };

    public SpeechingAnimationView(Context context) {
        super(context);
    }

    public SpeechingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechingAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getAnimationInterval() {
        return ANIMATION_INTERVAL;
    }

    @Override
    protected int[] getResourceIdArray() {
        return PROGRESS_RESOURCE_ARRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dstRect comes from the base class; while it is null nothing is drawn. It is reset to the
        // view's size on every draw, so size changes need no extra handling.
        if (null != dstRect) {
            int width = getWidth();
            int height = getHeight();
    
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = width;
            dstRect.bottom = height;
            
            // The null source rectangle draws the whole bitmap. Recycled bitmaps are skipped
            // because Canvas throws when drawing one.
            if (null != mCurrentBitmap && !mCurrentBitmap.isRecycled() && null != dstRect) {
                canvas.drawBitmap(mCurrentBitmap, null, dstRect, null);
            }
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
    }
}
