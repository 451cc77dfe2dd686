/*
 * Base for drawing a workout's GPS route into a bitmap. setWorkoutResult must run first: it stores
 * the points' latitude and longitude bounds and the route's width and height in meters, which both
 * the sizing and the coordinate conversions read. The bitmap-creating methods set
 * mBitmapScaleRate. The conversions map between degrees and bitmap pixels through a MARGIN border
 * scaled by that rate. Subclasses implement createBitmap.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;

/**
 * ルート描画の基底クラス。
 * GPS取得結果を描画する。
 */
public abstract class BaseRouteRenderer {
	/** 生成するBitmapの縦横の上限 */
	private static final int MAX_WIDTH = 1200;

	/** 経路描画点の余白 */
	private static final int MARGIN = 100;

	/** 描画対象のデータ */
	protected WorkoutDetail mResult;

	/** GPSデータ */
	protected List<GpsPoint> mArrayGps;
	/** GPSによる経緯度の最小値・最大値, 経路矩形領域。 */
	protected double mMinLat = 91, mMaxLat = -91, mMinLng = 181, mMaxLng = -181;
	/**
	 * Holds the bounds in degrees, with longitude as x and latitude as y and the top at the
	 * maximum latitude.
	 */
	protected RectF mRouteRect;
	/** 地図のズーム値。 */
	protected double mZoom = 10;
	protected SparseArray<Bitmap> mArrayBitmap;
	/** 経路をm(メートル)単位で表した幅、高さ。 */
	protected float mMeterWidth, mMeterHeight;
	/** メートル単位の座標からBitmap座標への倍率。 */
	protected float mBitmapScaleRate = 1;

	protected BaseRouteRenderer() {
		mArrayBitmap = new SparseArray<Bitmap>();
	}


	/**
	 * GPS座標をBitmap上の座標に変換する。
	 *
	 * @param lat 緯度
	 * @param lng 経度
	 * @return Bitmap上の座標
	 */
	protected Point convertLatLngToPos(final double lat, final double lng) {
		Point pos = new Point();
		// Longitude maps to x and latitude to y, inverted so north is up. Example: longitude
		// bounds 0 to 0.01, a meter width of 1000 and lng 0.005 give 500 plus MARGIN 100, that is
		// 600, then 300 at a scale rate of 0.5.
		pos.x = (int) (mMeterWidth * (lng - mMinLng) / (mMaxLng - mMinLng)) + MARGIN;
		pos.y = (int) (mMeterHeight - (mMeterHeight * (lat - mMinLat) / (mMaxLat - mMinLat))) + MARGIN;
		// Bitmapの倍率を適用する
		pos.x *= mBitmapScaleRate;
		pos.y *= mBitmapScaleRate;
		return pos;
	}

	/**
	 * Bitmap上の座標からGPS座標に変換する。
	 * 
	 * @param x Bitmap上のx座標
	 * @param y Bitmap上のy座標
	 * @return 経緯度
	 */
	public PointF convertPosToLatLng(final int x, final int y) {
		PointF pos = new PointF();
		// Reverses convertLatLngToPos: it undoes the scale, removes the margin, then maps meters
		// back to degrees, with y counted down from the maximum latitude.
		int lx = (int) (x / mBitmapScaleRate) - MARGIN;
		int ly = (int) (y / mBitmapScaleRate) - MARGIN;
		pos.x = (float) (lx / mMeterWidth * (mMaxLng - mMinLng) + mMinLng);
		pos.y = (float) (mMaxLat - ly / mMeterHeight * (mMaxLat - mMinLat));
		return pos;
	}

	/**
	 * Bitmap生成時のBitmap座標とスクリーン座標との倍率を計算し、Bitmapを生成する。<br />
	 * 出力するBitmapの縦横の長い方が指定したサイズとなる。
	 * @param size 長い方のサイズ, 単位はpixel
	 * @return 生成したBitmap
	 */
	protected Bitmap createBaseBitmap(final int size) {
		// The longer padded side sets the rate so that it becomes size pixels. Example: a meter
		// width of 800 and height of 300 give 1000 by 500, so size 500 yields rate 0.5 and a 500
		// by 250 bitmap.
		int w = (int) (mMeterWidth + MARGIN * 2), h = (int) (mMeterHeight + MARGIN * 2);
		if (w < h) {
			mBitmapScaleRate = (float) size / h;
		} else {
			mBitmapScaleRate = (float) size / w;
		}
		return Bitmap.createBitmap((int) (w * mBitmapScaleRate), (int) (h * mBitmapScaleRate), Bitmap.Config.ARGB_4444);
	}

	/**
	 * Bitmapを生成する。
	 */
	public abstract Bitmap createBitmap();

	/**
	 * Bitmap生成時のBitmap座標とスクリーン座標との倍率を計算し、　Bitmapを生成する。
	 * 長い方がMAX_WIDTHを超える場合はMAX_WIDTHに縮小する。
	 */
	protected Bitmap createCircumscribeBitmap() {
		// Example: a padded size of 2400 by 1000 gives rate 0.5 and a 1200 by 500 bitmap.
		int w = (int) (mMeterWidth + MARGIN * 2), h = (int) (mMeterHeight + MARGIN * 2);
		// The scale only changes when the longer side (or either side, if equal) exceeds
		// MAX_WIDTH. Otherwise mBitmapScaleRate keeps its current value.
		if (w < h && MAX_WIDTH < h) {
			mBitmapScaleRate = (float) MAX_WIDTH / h;
		} else if (h <= w && MAX_WIDTH < w) {
			mBitmapScaleRate = (float) MAX_WIDTH / w;
		}
		return Bitmap.createBitmap((int) (w * mBitmapScaleRate), (int) (h * mBitmapScaleRate), Bitmap.Config.ARGB_4444);
	}

	/**
	 * MARGINを加えた描画Bitmapの縦幅を取得する。
	 *
	 * @return 縦幅
	 */
	public int getAdjustedBitmapHeight() {
		// This is the size in meters plus the margin on both sides, before the scale rate is
		// applied.
		return (int) (mMeterHeight + MARGIN * 2);
	}

	/**
	 * MARGINを加えた描画Bitmapの幅を取得する。
	 *
	 * @return 横幅
	 */
	public int getAdjustedBitmapWidth() {
		return (int) (mMeterWidth + MARGIN * 2);
	}

	/**
	 * ズーム値に応じた線幅を取得する。
	 *
	 * @return Bitmapの倍率を適用した線幅
	 */
	protected int getAdjustedStrokeWidth() {
		float bitmapWidth = 4;

		// Lower zoom values get wider base strokes, from 1000 down to 4, each multiplied by the
		// scale rate; for example, zoom 12 at rate 0.5 gives 12.
		if (mZoom < 3) {

			return (int)(1000 * mBitmapScaleRate);
		} else if (mZoom < 6) {

			return (int)(500 * mBitmapScaleRate);
		} else if (mZoom < 10){

			return (int)(120f * mBitmapScaleRate);
		} else if (mZoom < 15){

			return (int)(24f * mBitmapScaleRate);
		} else if (mZoom < 17.5){

			return (int)(12f * mBitmapScaleRate);
		} else {

			return (int)(bitmapWidth * mBitmapScaleRate);
		}
	}

	protected int getBitmapIndex() {
		return 0;
	}

	/**
	 * 経路の矩形領域の中央の経緯度を取得する
	 */
	public LatLng getCenterLatLng() {
		if (mRouteRect == null) {
			return null;
		}
		return new LatLng(mRouteRect.centerY(), mRouteRect.centerX());
	}

	/**
	 * ワークアウト結果を設定し、GPSデータから経路の範囲を計算する。
	 *
	 * @param result ワークアウト結果
	 */
	public void setWorkoutResult(final WorkoutDetail result) {
		mResult = result;
		mArrayGps = mResult.getGpsList();
		// The bounds are reset to values outside the valid ranges so that the first point replaces
		// each of them.
		mMinLat = 91;
		mMaxLat = -91;
		mMinLng = 181;
		mMaxLng = -181;
		if (mArrayGps != null && 0 < mArrayGps.size()) {
			for (GpsPoint p : mArrayGps) {
				double lat = p.getLatitude();
				double lng = p.getLongitude();
				mMinLat = Math.min(mMinLat, lat);
				mMaxLat = Math.max(mMaxLat, lat);
				mMinLng = Math.min(mMinLng, lng);
				mMaxLng = Math.max(mMaxLng, lng);
			}
		} else {
			// With no points, every bound is 0 and the route spans zero meters.
			mMinLat = 0;
			mMaxLat = 0;
			mMinLng = 0;
			mMaxLng = 0;
		}
		float[] dis = new float[3];
		// Width is measured along the minimum latitude and height along the minimum longitude;
		// index 0 of the result holds the distance in meters.
		Location.distanceBetween(mMinLat, mMinLng, mMinLat, mMaxLng, dis);
		mMeterWidth = dis[0];
		Location.distanceBetween(mMinLat, mMinLng, mMaxLat, mMinLng, dis);
		mMeterHeight = dis[0];
		mRouteRect = new RectF((float)mMinLng, (float)mMaxLat, (float)mMaxLng, (float)mMinLat);
	}

	public void setZoom(final double zoom) {
		mZoom = zoom;
	}
}
