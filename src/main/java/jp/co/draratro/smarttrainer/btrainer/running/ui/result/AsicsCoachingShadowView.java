/*
 * Draws a translucent white pill across the whole view: init prepares one Paint, and onDraw fills
 * the view's bounds with a rounded rectangle in that colour.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AsicsCoachingShadowView extends View {
    Paint mPaint;
    
    public AsicsCoachingShadowView(Context context) {
        super(context);
        init(context);
    }

    public AsicsCoachingShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AsicsCoachingShadowView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * initialize member variables
     * @param context
     */
    public void init(Context context) {
        mPaint = new Paint();
        // Alpha 26 out of 255 is about 10% opacity, so the shape only lightens what lies beneath
        // it.
        mPaint.setColor(Color.argb(26, 255, 255, 255));
    }
    
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // The corner radius is half the height, so the short ends become semicircles; integer
        // division rounds down, e.g. a height of 41 gives radius 20.
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, mPaint);
    }
}
