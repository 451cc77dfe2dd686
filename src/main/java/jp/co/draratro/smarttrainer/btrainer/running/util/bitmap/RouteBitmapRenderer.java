/*
 * Draws the route as a white, round-capped polyline with filled dots at its start and end, onto a
 * bitmap whose longer side is the requested size. setWorkoutResult on the base class must run
 * first. renderRoute is the method that draws.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * ユーザートレースのGPS情報をBitmapに描画して返す。<br />
 */
public class RouteBitmapRenderer extends BaseRouteRenderer {
	
	public RouteBitmapRenderer() {
	}

	@Override
	public Bitmap createBitmap() {
		return null;
	}

	public Bitmap renderRoute(final int size, final int strokeWidth, final int spotSize) {

		// Bitmapを生成する
		Bitmap bitmap = createBaseBitmap(size);
		Canvas canvas = new Canvas(bitmap);
		if (canvas != null) {
			int color = Color.WHITE;
			// Bitmapに書き込むPaintを作成する
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setColor(color);

			// A copy of the stroke paint set to fill, used for the start and end dots of radius
			// spotSize.
			Paint pp = new Paint(paint);
			pp.setStyle(Paint.Style.FILL_AND_STROKE);

			// Without GPS points, the bitmap is returned blank.
			if (mArrayGps != null && 0 < mArrayGps.size()) {
				Point p1 = convertLatLngToPos(mArrayGps.get(0).getLatitude(),
						mArrayGps.get(0).getLongitude());
				canvas.drawCircle(p1.x, p1.y, spotSize, pp);
				// Every fifth point and the last point are drawn, and the first pass draws a
				// zero-length line. With 12 points, indices 0, 5, 10 and 11 are used, and the end
				// marker sits at index 11.
				for (int i = 0; i < mArrayGps.size(); i += 5) {
					Point p2 = convertLatLngToPos(mArrayGps.get(i).getLatitude(),
							mArrayGps.get(i).getLongitude());
					canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
					p1 = p2;
				}
				int last = mArrayGps.size() - 1;
				// When the last index is a multiple of five, the loop has already drawn it;
				// otherwise it is joined to the last sampled point.
				if (last % 5 != 0) {
					Point p2 = convertLatLngToPos(mArrayGps.get(last).getLatitude(),
							mArrayGps.get(last).getLongitude());
					canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
					p1 = p2;
				}
				canvas.drawCircle(p1.x, p1.y, spotSize, pp);
			}
		}

		return bitmap;
	}
}
