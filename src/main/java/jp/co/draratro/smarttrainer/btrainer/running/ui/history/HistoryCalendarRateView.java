package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * カレンダーの丸を表現するView
 */
public class HistoryCalendarRateView extends View {

	/** 円を描画するためのペイント */
	Paint mPaint;

	/** 表示する色 */
	int mColor;

	/** 表示する半径 */
	int mRadius;

	/**
	 * コンストラクタ
	 * @param context 
	 */
	public HistoryCalendarRateView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public HistoryCalendarRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public HistoryCalendarRateView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初期化処理
	 * @param context
	 */
	private void init(Context context) {

		mPaint = new Paint();
		mRadius = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A radius of 0 or less draws nothing. Setting 0 is how the circle is hidden.
		if (mRadius > 0) {
			mPaint.setColor(mColor);
			// The circle is centered in the view. The integer halves of odd sizes round the center
			// down.
			canvas.drawCircle(getWidth()/2, getHeight()/2, mRadius, mPaint);
		}
		

	}

	/**
	 * 色をセットする
	 * @param color 色
	 */
	public void setColor(int color) {
		mColor = color;
		// Each setter invalidates, so a redraw follows without a separate call.
		invalidate();
	}

	/**
	 * 半径をセットする
	 * @param radius 半径
	 */
	public void setRadius(int radius) {
		mRadius = radius;
		invalidate();
	}
}
