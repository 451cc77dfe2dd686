/*
 * Draws its text itself, centered both horizontally and vertically in the view, with a private
 * Paint rather than TextView's normal layout. Each constructor ends in init, which sets black text
 * and creates the paint before the first draw. On every draw the paint copies the current text
 * color, size and typeface, so later setter calls show up. onDraw does not call super, so only
 * this single drawText line appears.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字に対して、定の書体が有るため、TextView系のviewで作成し、setTextでの指定に対応できなかった<br>
 * のため、このviewで定の書体を指定できるようにします。.
 */
public class CenterTextView extends TextView {

    /** 文字描画のpaint */
    Paint mTextPaint;

    /** フォントmetrics data */
    Paint.FontMetrics mFontMetrics;

    /**
     * {@link CenterTextView}のconstructor.
     * 
     * @param context 自身
     */
    public CenterTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * {@link CenterTextView}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     */
    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * {@link CenterTextView}のconstructor.
     * 
     * @param context 自身
     * @param attrs attribute対象
     * @param defStyle defstyle data
     */
    public CenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初期化.
     * 
     * @param context 自身
     */
    private void init(Context context) {
        this.setTextColor(Color.BLACK);
        mTextPaint = new Paint();
    }

    /*
     * (非 Javadoc)
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mTextPaint.setAntiAlias(true);
        // Syncing here each frame keeps the paint matched to setTextColor, setTextSize or
        // setTypeface calls made after construction.
        mTextPaint.setColor(this.getCurrentTextColor());
        mTextPaint.setTextSize(this.getTextSize());
        mTextPaint.setTypeface(this.getTypeface());

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        String text = this.getText().toString();
        // Width 200 and text width 60 give an x of 100 - 30 = 70, so the text spans 70 to 130.
        float textWidth = mTextPaint.measureText(text);

        // ascentとdescentの真ん中に設定する
        int verticalOffset = (int)((fontMetrics.descent + fontMetrics.ascent) / 2.0f);

        // baseLineとは下線のことではない
        float baseLineX = (getWidth() / 2) - (textWidth / 2.0f);
        // Ascent is negative, so the offset is usually negative: ascent -30, descent 8 give
        // (int)-11 = -11, and height 100 puts the baseline at 61, glyphs spanning about 31 to 69
        // around 50.
        float baseLineY = (getHeight() / 2) - verticalOffset;

        canvas.drawText(text, baseLineX, baseLineY, mTextPaint);
    }
}
