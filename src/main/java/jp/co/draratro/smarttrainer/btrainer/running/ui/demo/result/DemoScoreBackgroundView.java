/*
 * Paints a ring: a disc of diameter mSize in the ring base color, then a disc in the activity base
 * color on top of it. Both discs are centered in the view. mSize starts at zero, so nothing
 * visible is drawn until setSize is called. The ring thickness comes from the first
 * RingProgressBar attribute.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class DemoScoreBackgroundView extends View {
	Paint mBgPaint;
	Paint mRingBgPaint;

	int mStrokeWidth;
	int mSize;

	/**
	 * This constructor reads no attributes, so mStrokeWidth stays 0, both discs get the same
	 * radius, and no ring shows.
	 */
	public DemoScoreBackgroundView(Context context) {
		super(context);
		init(context);
	}

	public DemoScoreBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray styled = context.obtainStyledAttributes(attrs,
				R.styleable.RingProgressBar);
		// The value is halved here and doubled again in onDraw, so the ring is as thick as the
		// attribute. For example, 20 gives 10 here and an inner radius of mSize/2 - 20.
		mStrokeWidth = (styled.getDimensionPixelSize(0, 10)) / 2;
		styled.recycle();
		init(context);
	}

	public DemoScoreBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray styled = context.obtainStyledAttributes(attrs,
				R.styleable.RingProgressBar);
		mStrokeWidth = (styled.getDimensionPixelSize(0, 10)) / 2;
		styled.recycle();
		init(context);
	}

	private void init(Context context) {
		mRingBgPaint = new Paint();
		mRingBgPaint
				.setColor(this.getResources().getColor(R.color.realtime_circle_base));
		mRingBgPaint.setStyle(Paint.Style.FILL);
		mRingBgPaint.setAntiAlias(true);

		mBgPaint = new Paint();
		mBgPaint.setColor(this.getResources().getColor(
				R.color.activity_base_color));
		mBgPaint.setAntiAlias(true);
	}
	public int getSize(){
		return mSize;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();

		canvas.drawCircle(w / 2, h / 2, mSize / 2, mRingBgPaint);
		// Covering the center of the first disc leaves only its outer band visible as the ring.
		canvas.drawCircle(w / 2, h / 2, mSize / 2 - (mStrokeWidth * 2), mBgPaint);
	}
	
	public void setSize(int size){
		mSize = size;
		// The view is redrawn straight away at the new diameter.
		invalidate();
	}
}
