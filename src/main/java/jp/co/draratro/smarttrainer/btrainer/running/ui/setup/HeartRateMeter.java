/*
 * ProgressBar subclass that draws its own bar and animates toward a target one unit per step.
 * setProgress records the target, and onDraw moves mValue one step and posts mDrawRunnable, which
 * sets the fill color and invalidates, causing the next draw. The fill uses the elevation color
 * above 22 and translucent black at or below. Nothing is drawn until the triangle path is built
 * after the first layout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class HeartRateMeter extends ProgressBar {

	Paint mPaintBg;
	
	Paint mPaintFg;
	
	Paint mPaintTransparent;
	
	Path mPath;
	
	/**
	 * The value drawn now; it moves one unit per draw toward mTargetValue.
	 */
	int mValue;
	
	int mTargetValue;
	
	Handler mHandler;
	
	/**
	 * Posted from onDraw after each step, so invalidate and onDraw repeat about every 40 ms until
	 * mValue reaches mTargetValue.
	 */
	Runnable mDrawRunnable = new Runnable() {
		@Override
		public void run() {
			if (22 < mValue) {
				mPaintFg.setColor(getContext().getResources().getColor(R.color.color_elevation_700));
			} else {
				mPaintFg.setColor(Color.argb(0x66, 0x00, 0x00, 0x00));
			}
			invalidate();
		}
	};

	/**
	 * コンストラクタ
	 */
	public HeartRateMeter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public HeartRateMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HeartRateMeter(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mPaintBg = new Paint();
		mPaintBg.setColor(Color.argb(0x19, 0x00, 0x00, 0x00));
		mPaintFg = new Paint();
		mPaintFg.setColor(Color.argb(0x19, 0x00, 0x00, 0x00));
		mPaintFg.setStyle(Paint.Style.FILL);
		mPaintTransparent = new Paint();
		mPaintTransparent.setColor(context.getResources().getColor(R.color.color_distance_500));
		mPaintTransparent.setStyle(Paint.Style.FILL_AND_STROKE);
		mValue = 0;
		// Width and height are zero before layout, so the path is built on the first global layout
		// and the listener then removes itself. For a 400x100 view the triangle is (0,0), (400,0),
		// (0,75).
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewUtil.removeLayoutListener(HeartRateMeter.this, this);
				if (mPath == null) {
					mPath = new Path();
					mPath.moveTo(0, 0);
					mPath.lineTo(getWidth(), 0);
					mPath.lineTo(0, getHeight() * 3 / 4);
					mPath.close();
				}
			}
		});
		mHandler = new Handler();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mPath != null) {
			// Moves one unit per draw: going from 27 to a target of 30 takes three steps, about
			// 120 ms plus frame time.
			if (1 <= mTargetValue - mValue) {
				mValue++;
				mHandler.postDelayed(mDrawRunnable, 40);
			} else if (1 <= mValue - mTargetValue) {
				mValue--;
				mHandler.postDelayed(mDrawRunnable, 40);
			}
			// 全体背景
			canvas.drawColor(mPaintTransparent.getColor());
			canvas.drawColor(Color.argb(0x19, 0x00, 0x00, 0x00));

			// Fill width is proportional: width 300, max 100 and mValue 25 give a rect from 0 to
			// 75. Multiplying before dividing keeps the integer result exact to the pixel.
			canvas.drawRect(0, 0, getWidth() * mValue / getMax(), getHeight(), mPaintFg);
			// The path is drawn last, so the triangle is painted over the fill.
			canvas.drawPath(mPath, mPaintTransparent);
		}
	}
	
	@Override
	public synchronized void setProgress(int value) {
		// Returns if called before init has created the paints, such as during the superclass
		// constructor.
		if (mPaintFg == null) {
			return;
		}
		mTargetValue = value;
		// The color follows the value drawn now, not the new target; mDrawRunnable sets it again
		// as mValue moves.
		if (22 < mValue) {
			mPaintFg.setColor(getContext().getResources().getColor(R.color.color_elevation_700));
		} else {
			mPaintFg.setColor(Color.argb(0x66, 0x00, 0x00, 0x00));
		}
		super.setProgress(value);
	}
}
