/*
 * Draws its text as a row of per-character bitmaps, centered in the view, instead of rendering
 * glyphs. initialize supplies the character-to-bitmap map and bitmap height, which measure and
 * draw both need, so it must be called before layout. Measured size is the sum of the bitmap
 * widths by the bitmap height, and setAlpha fades the bitmaps through the paint.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class NumberBitmapTextView extends TextView {

    /**
     * Paint alpha 0..255; it starts at 0, so bitmaps are fully transparent until setAlpha is
     * called.
     */
    int mAlpha;

    HashMap<Character, Bitmap> mBitmapHashMap;

    int mBitmapHeight;

    Paint.FontMetrics mFontMetrics;

    Paint mTextPaint;

    public NumberBitmapTextView(Context context) {
        super(context);
        init(context);
    }

    public NumberBitmapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberBitmapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getTextWidth() {
        int width = 0;
        String str;
        try {
            // On this exception the width is logged and taken as 0.
            str = getText().toString();
        } catch (ClassCastException e) {
            Logger2.logException(e);
            return 0;
        }
        Bitmap bitmap;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters without a bitmap add no width and are skipped when drawing.
            bitmap = mBitmapHashMap.get(c);
            if (bitmap != null) {
                width += bitmap.getWidth();
            }
        }
        return width;
    }

    private void init(Context context) {
        setTextColor(Color.BLACK);
        mTextPaint = new Paint();
    }

    public void initialize(HashMap<Character, Bitmap> map, int bitmapHeight) {
        mBitmapHashMap = map;
        mBitmapHeight = bitmapHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getTextWidth();
        mTextPaint.setAlpha(mAlpha);

        String str = getText().toString();
        Bitmap bitmap;
        // Centers the row horizontally: a 100-pixel view with 60 pixels of bitmaps starts at 50 -
        // 30 = 20.
        int left = getWidth() / 2 - width / 2, top;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            bitmap = mBitmapHashMap.get(c);
            if (bitmap != null) {
                // Every bitmap is centered vertically on the same bitmapHeight, whatever its own
                // height.
                top = getHeight() / 2 - mBitmapHeight / 2;
                canvas.drawBitmap(bitmap, left, top, mTextPaint);
                left += bitmap.getWidth();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is overwritten, so the TextView's own text metrics do not affect
        // layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getTextWidth();
        setMeasuredDimension(width, mBitmapHeight);
    }

    @Override
    public void setAlpha(float alpha) {
        // Kept on the paint rather than the view: 0.5 becomes 127.
        mAlpha = (int) (alpha * 255);
        invalidate();
    }
}
