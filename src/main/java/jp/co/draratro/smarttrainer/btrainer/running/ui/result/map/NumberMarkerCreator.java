/*
 * Draws map lap markers as a rounded rectangle in the given colour with the number text centred on
 * it. init must run first to load the marker height, side margin, text paint and density from
 * resources; create and getTextWidth depend on them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class NumberMarkerCreator {

    int mSideMargin;
    int mMarkerHeight;

    Paint mPaint;
    float mDensity;

    public Bitmap create(int number, int color) {
        return create(String.valueOf(number), color);
    }

    public Bitmap create(String number, int color) {

        int textWidth = getTextWidth(number);

        // Width is the measured text plus a margin on each side, e.g. 14 px of text with 6 px
        // margins gives 26 px.
        int width = textWidth + mSideMargin * 2;
        int height = mMarkerHeight;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        if (canvas != null) {

            // 角丸矩形
            Paint paint = new Paint();
            paint.setColor(color);
            // Corner radius is 2 dp converted to pixels with the display density.
            canvas.drawRoundRect(new RectF(0, 0, width, height), 2.0f * mDensity, 2.0f * mDensity, paint);

            // 数字テキストを入れる
            float ax = width / 2;
            float ay = height / 2;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Baseline is placed at the centre minus half of ascent plus descent; ascent is
            // negative, so the glyphs end up vertically centred.
            canvas.drawText(number, ax - textWidth / 2, ay
                    - (fm.ascent + fm.descent) / 2, mPaint);
        }

        return bmp;

    }

    public int getTextWidth(String number) {
        // Text width in pixels, truncated to int.
        return (int) mPaint.measureText(number);
    }

    public void init(Context context) {
        mMarkerHeight = (int) context.getResources().getDimension(R.dimen.result_map_lap_marker_height);
        mSideMargin = (int) context.getResources().getDimension(R.dimen.margin_size_ss);
        int fontSize = (int) context.getResources().getDimension(R.dimen.font_size_SSS);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.c1));
        mPaint.setTextSize(fontSize);

        mDensity = context.getResources().getDisplayMetrics().density;
    }
}
