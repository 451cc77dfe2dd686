/*
 * Keeps a single Paint per view, created in every constructor through init, for subclasses that
 * draw text themselves on a Canvas.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.text;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**********************************************
**
**		カスタムテキスト 基底クラス
**
***********************************************/

public class BaseCustomTextView extends TextView {

	/***** メンバ変数 *****/
	
	// テキスト描画用Paint 1個持っておくlモジュール内共通で使用する。
	Paint mTextPaint;
	
	// フォントメトリクス 
	Paint.FontMetrics mFontMetrics;
	
	
	/***** コンストラクタ *****/	
	
	public BaseCustomTextView(Context context) {
		super(context);
		init(context);
	}

	public BaseCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init(context);
	}
	
	private void init(Context context) {
		mTextPaint = new Paint();
	}
	
	
	/***** メソッド *****/
	
	/**
	 * 現在の描画に使用するPaintを取得する。
	 */
	protected Paint getCurrentPaint() {
		
		// Refreshes colour, size and typeface from the TextView on each call, so manual drawing
		// matches the current styling; the same Paint object is returned and changed every time.
		mTextPaint.setColor(getCurrentTextColor());
		mTextPaint.setTextSize(getTextSize());
		mTextPaint.setTypeface(getTypeface());

		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
		mTextPaint.setFilterBitmap(true);

		
		return mTextPaint;
	}
	
}
