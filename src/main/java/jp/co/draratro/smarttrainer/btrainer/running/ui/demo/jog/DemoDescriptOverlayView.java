/*
 * Draws a translucent black layer over the whole view with two round holes cut out of it. Both
 * hole radii are half of dimension resources read once in init. onDraw places the holes relative
 * to the horizontal center and to the top of a progress circle that is centered vertically.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class DemoDescriptOverlayView extends View {
	int mRadius1;
	int mRadius2;
	int mProgCircleSize;

	public DemoDescriptOverlayView(Context context) {
		super(context);
		init(context);
	}

	public DemoDescriptOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DemoDescriptOverlayView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRadius1 = (int) context.getResources().getDimension(
				R.dimen.demo_description_circle_1_size) / 2;
		mRadius2 = (int) context.getResources().getDimension(
				R.dimen.demo_description_circle_2_size) / 2;
		mProgCircleSize = (int) context.getResources().getDimension(
				R.dimen.realtime_progress_circle_size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		// An alpha of 0x88 (136 of 255) leaves the content underneath about half visible.
		paint.setColor(Color.argb(0x88, 0x00, 0x00, 0x00));
		paint.setAntiAlias(true);

		Path path = new Path();
		path.addRect(0, 0, this.getWidth(), this.getHeight(), Path.Direction.CW);

		// This is the top edge of a vertically centered progress circle, e.g. height 1000 and
		// circle size 400 give 300.
		int offsetTop = this.getHeight() / 2 - mProgCircleSize / 2;
		int centerX = this.getWidth() / 2;

		// Counter-clockwise circles cut holes into the dimmed overlay
		path.addCircle(centerX, offsetTop + mRadius1 / 2, mRadius1, Path.Direction.CCW);
		// The second hole sits 1.8 first-hole radii left of center, e.g. mRadius1 100 puts it at
		// centerX - 180.
		path.addCircle((int)(centerX - mRadius1*1.8), (int)(offsetTop + mRadius2*1.2), mRadius2, Path.Direction.CCW);
		canvas.drawPath(path, paint);
	}
}
