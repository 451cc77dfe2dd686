/*
 * Draws the view's text as a row of per-character bitmaps taken from a map passed to initialize,
 * rather than as font glyphs. onMeasure adds up the unscaled bitmap widths and picks a scale
 * factor from that total through calcScale. It then sizes the view to the scaled width and the
 * scaled height of the '0' bitmap. onDraw uses that scale to centre the row horizontally and each
 * bitmap vertically; characters with no bitmap are skipped and take no space. Nothing is drawn
 * until initialize has been called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * リアルタイムジョッグのビットマップ描画のTextViewクラス
 */
public class LargeLogBitmapTextView extends TextView {

    /** 現在のテキストサイズに対するbitmap数字表示サイズの大きさ */
    double mScale;

    /** 小サイズ、中サイズズームする時の文字列の横幅上限値 */
    int mLimitWidth_60, mLimitWidth_80;

    /**
     * 画面倍率
     */
    double mScreenRate;

    /** Paint */
    Paint mTextPaint;

    /** bitmap高さ */
    int mBitmapHeight;

    /** ビットマップ配列 */
    HashMap<Character, Bitmap> mBitmapHashMap;

    /** フォントメトリクス */
    Paint.FontMetrics mFontMetrics;

    /** 描画用Rect */
    Rect mDstRect;

    /**
     * コンストラクタ
     * 
     * @param context Context
     */
    public LargeLogBitmapTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public LargeLogBitmapTextView(Context context, AttributeSet attrs) {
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
    public LargeLogBitmapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初期化
     * 
     * @param context Context
     */
    private void init(Context context) {
        setTextColor(Color.BLACK);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setDither(true);
        mDstRect = new Rect();
        // A dimension resource used as a plain ratio, which multiplies both width limits and every
        // scale factor.
        mScreenRate = getResources().getDimension(R.dimen.common_number_show_ratio);
        // calcScale compares both limits against the unscaled bitmap widths.
        mLimitWidth_80 = (int) (getResources().getDimension(R.dimen.realtime_log_text_upper_width_80) * mScreenRate);
        mLimitWidth_60 = (int) (getResources().getDimension(R.dimen.realtime_log_text_upper_width_60) * mScreenRate);
    }

    /**
     * 文字表示に必要なbitmap用意
     * 
     * @param bitmapHashMap 文字のビットマップを格納しているHashMapクラス
     */
    public void initialize(HashMap<Character, Bitmap> bitmapHashMap) {
        mBitmapHashMap = bitmapHashMap;
        // The map must contain a '0' bitmap, and its height becomes the unscaled height used for
        // measuring.
        mBitmapHeight = mBitmapHashMap.get('0').getHeight();
    }

    /**
     * 文字列表示のサイズを計算するメソッド このメソッドが呼ばれたところで、表示倍率を決定する
     * 
     * @param textWidth 文字列の横幅
     */
    private double calcScale(int textWidth) {
        double scale = 0;
        // The 60 limit is tested first. Text at or above it gets 0.6, and text below it but at or
        // above the 80 limit gets 0.8; anything narrower gets 1.0. With mScreenRate 1.5 these give
        // 0.9, 1.2 and 1.5.
        if (textWidth >= mLimitWidth_60) {
            scale = 0.6 * mScreenRate;
        } else if (textWidth >= mLimitWidth_80) {
            scale = 0.8 * mScreenRate;
        } else {
            scale = 1.0 * mScreenRate;
        }
        return scale;
    }

    /**
     * 文字列の横幅を取得 (bitmapの横幅から、計算）
     */
    private int getTextWidth() {
        String text = getText().toString();
        int textWidth = 0;
        // Returns 0 before initialize, which makes onMeasure give the view zero width.
        if (text != null && mBitmapHashMap != null) {
            for (int i = 0; i < text.length(); i++) {
                char key = text.charAt(i);
                // Map内からビットマップ取得
                Bitmap bitmap = mBitmapHashMap.get(key);
                // Characters missing from the map add nothing to the width.
                if (bitmap != null) {
                    textWidth += bitmap.getWidth();
                }
            }
        }
        return textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmapHashMap != null) {
            // mScale is the value chosen in the latest onMeasure.
            int scaledTextWidth = (int) (getTextWidth() * mScale);
            if (getWidth() < scaledTextWidth) {
                // If the text is now wider than the view, this frame is left empty and a new
                // layout is requested, so onMeasure can pick a new scale and size.
                requestLayout();
            } else {
                String text = getText().toString();
                if (text != null) {
                    // Example: a view 500 wide with a scaled text width of 300 starts drawing at x
                    // = 100.
                    int left = getWidth() / 2 - scaledTextWidth / 2;
                    for (int i = 0; i < text.length(); i++) {
                        char key = text.charAt(i);
                        // Map内からビットマップ取得
                        Bitmap bitmap = mBitmapHashMap.get(key);
                        if (bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int heigth = bitmap.getHeight();
                            mDstRect.left = left;
                            mDstRect.right = (int) (left + bitmapWidth * mScale);
                            // Each bitmap is centred vertically on its own height: a 40×60 bitmap
                            // at scale 0.8 covers x 100 to 132, and y from half the view height
                            // minus 24 to half the height plus 24.
                            mDstRect.top = (int) (getHeight() / 2 - heigth * mScale / 2);
                            mDstRect.bottom = (int) (getHeight() / 2 + heigth * mScale / 2);
                            // A null source rect draws the whole bitmap, stretched into mDstRect.
                            canvas.drawBitmap(bitmap, null, mDstRect, mTextPaint);
                            if (bitmap != null) {
                                // Advances by the scaled width, matching the right edge of the
                                // rect just drawn apart from integer truncation.
                                left += bitmap.getWidth() * mScale;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int scaledTextWidth = getTextWidth();
        // The scale is chosen from the unscaled width and kept for onDraw.
        mScale = calcScale(scaledTextWidth);
        // The measured size takes no account of the limits in the measure specs: it is the scaled
        // text width by the scaled height of the '0' bitmap.
        setMeasuredDimension((int) (scaledTextWidth * mScale),
                (int) (mBitmapHeight * mScale));
    }
}
