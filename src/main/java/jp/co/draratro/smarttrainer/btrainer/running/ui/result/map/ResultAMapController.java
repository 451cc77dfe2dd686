/*
 * Draws a recorded run on an AMap 2D map: the route as polylines, start and end circles or
 * markers, marker sets (cover art, distance, voice stamp, current position) and bitmap ground
 * overlays. Coordinates arrive as Google Maps LatLng values and go through convert before reaching
 * the map. setGpsList or setMultipleGpsList store the route bounds that adjustCamera and
 * setRouteBitmap later read. Cover-art data is kept at the front of mArrayMarkerData and
 * voice-stamp data after it. The camera and marker-click listeners installed by setUpMap forward
 * events to an OnMapStateChangeListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Holds references to everything it has added to the map so that later calls can hide, replace or
 * remove those objects. Most methods do nothing when the map is null.
 */
public class ResultAMapController {

	/**
	 * Used for the red line drawn by addGpsList, addGpsPoint and addGpsPoint(List).
	 */
	static final int ROUTE_COLOR = Color.RED;
	/**
	 * Margin in bitmap pixels that setRouteBitmap keeps on each side of the route when fitting a
	 * route bitmap to the map.
	 */
	static final int MARGIN = 100;
	AMap mMap;
	int mLineWidth;
	int mCircleRadius;
	int mRoutePadding;
	ArrayList<ResultMapMarkerData> mArrayMarkerData;
	/**
	 * The single background overlay; setBackgroundImage replaces it and clearBackgroundImage
	 * removes it.
	 */
	GroundOverlay mBackgroundOverlay;
	GroundOverlay mRouteOverlay;
	ArrayList<GroundOverlay> mArrayGroundOverlay;
	Marker mCurrentPositionMarker;
	/**
	 * Bounds of the route after conversion, built from the converted mOriginalSouthWest and
	 * mOriginalNorthEast; null until a route has been set.
	 */
	LatLngBounds mLatLngBounds;
	OnMapStateChangeListener mListener;
	/**
	 * Listener that AMap hands over through the LocationSource installed by showPositionMarker;
	 * once set, position updates are pushed to it directly.
	 */
	OnLocationChangedListener mOnLocationChangedListener;
	Circle mStartCircle, mEndCircle;
	/**
	 * Cover-art markers in the order their data was added to mArrayMarkerData, so index i in both
	 * lists refers to the same entry.
	 */
	ArrayList<Marker> mArrayCoverArtMarker;
	ArrayList<Polyline> mArrayMultipleRoute,mArrayPolyLine;
	ArrayList<Marker> mArrayVoiceStampMarker;
	ArrayList<Marker> mArrayDistanceMarker;
	/**
	 * Points of the live route in map coordinates, collected by addGpsPoint; created lazily and
	 * reset by clearRoutePoints and resume.
	 */
	ArrayList<LatLng> mArrayPosition;
	Polyline mCurrentRoutePolyline;
	Polyline mSubRoutePolyline;
	ArrayList<Polyline> mArraySubMultipleRoute;
	private CoordinateConverter mCoordinateConverter = null;
	/**
	 * Reported by isGpsCorrectable; set false when the GPS-type conversion throws and true again
	 * when it is tried next.
	 */
	private boolean mIsGpsCorrectable = true;
	Bitmap mStartMarkerBitmap;
	Bitmap mEndMarkerBitmap;

	/**
	 * When true, convert first treats input as GPS coordinates; when false, as Google coordinates.
	 * convert clears it after a GPS conversion fails.
	 */
	boolean mIsCorrectForAmap = true;

	/**
	 * Route corners before conversion: north-east is (max lat, max lon), south-west is (min lat,
	 * min lon). adjustCamera and setRouteBitmap expand these and then convert them.
	 */
	com.google.android.gms.maps.model.LatLng mOriginalNorthEast;
	com.google.android.gms.maps.model.LatLng mOriginalSouthWest;
	Marker mStartMarker;
	Marker mEndMarker;

	/**
	 * The marker lists, start and goal bitmaps and the converter are created only when context is
	 * non-null. Most methods use them without checking, so a real context is needed. The sub-route
	 * list, the live point list and the paused-polyline list are created later, when first needed.
	 */
	public ResultAMapController(Context context, AMap map) {
		mMap = map;
		if (context != null) {
			Resources res = context.getResources();
			mLineWidth = (int) res.getDimension(R.dimen.result_map_line_width);
			mCircleRadius = (int) res.getDimension(R.dimen.margin_size_m);
			mRoutePadding = (int) res
					.getDimension(R.dimen.result_map_route_camera_padding);

			mArrayVoiceStampMarker = new ArrayList<Marker>();
			mArrayDistanceMarker = new ArrayList<Marker>();
			mArrayMarkerData = new ArrayList<ResultMapMarkerData>();
			mArrayGroundOverlay = new ArrayList<GroundOverlay>();
			mArrayCoverArtMarker = new ArrayList<Marker>();
			mArrayMultipleRoute = new ArrayList<Polyline>();

			mStartMarkerBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_icon_map_start);
			mEndMarkerBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_icon_map_goal);

			mCoordinateConverter = new CoordinateConverter();
		}
	}
	
	/**
	 * Maps one input point into AMap's coordinate system using the single shared converter, which
	 * is reconfigured on every call. In GPS mode a failed conversion switches this instance to
	 * Google mode for all later calls, until setGpsCorrection(true). If the Google conversion then
	 * also fails, the unconverted point is returned. In Google mode a failure is retried once, and
	 * a second exception propagates to the caller.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	 private LatLng convert(com.google.android.gms.maps.model.LatLng latlng) {
		LatLng xy = new LatLng(latlng.latitude, latlng.longitude);
		if (!mIsCorrectForAmap) {
			mCoordinateConverter.from(CoordinateConverter.CoordType.GOOGLE);
			mCoordinateConverter.coord(xy);
			 try {
				 xy = mCoordinateConverter.convert();
	            } catch (Exception e) {
	            	xy = mCoordinateConverter.convert();
	            }
		}else{
			 try {
			mCoordinateConverter.from(CoordinateConverter.CoordType.GPS);
			mCoordinateConverter.coord(xy);

				// Reset before converting, so a GPS conversion that succeeds after
				// setGpsCorrection(true) reports the point as correctable again.
				mIsGpsCorrectable = true;
				xy = mCoordinateConverter.convert();
	            } catch (Exception e) {
            	mCoordinateConverter.from(CoordinateConverter.CoordType.GOOGLE);
            	mCoordinateConverter.coord(xy);
            	mIsGpsCorrectable = false;
            	mIsCorrectForAmap = false;
               try {
	            	xy = mCoordinateConverter.convert();
		            } catch (Exception more) {
		            }
	            }
		}

		return xy;
		
	}


	/**
	 * Moves AMap's my-location dot. The point is converted and wrapped in a Location with accuracy
	 * 0, then passed to the listener that AMap supplied through LocationSource.activate.
	 */
	final void onLocationChanged(com.google.android.gms.maps.model.LatLng latlng,
			OnLocationChangedListener listener) {
	    LatLng xy= convert(latlng);
		Location location = new Location("MyLocation");
		location.setLatitude(xy.latitude);
		location.setLongitude(xy.longitude);
		location.setAccuracy(0);
		listener.onLocationChanged(location);
	}

	/**
	 * Draws a whole list as one red sub-route line of mLineWidth, replacing the previous one. The
	 * new line is added before the old one is removed, so a line is shown at all times. Lines
	 * drawn here are only hidden by clearSubRoute.
	 */
	public void addGpsList(ArrayList<com.google.android.gms.maps.model.LatLng> list) {
		if (mMap == null || list == null || list.size() <= 0) {
			return;
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.color(ROUTE_COLOR);
		polylineOptions.width(mLineWidth);

		ArrayList<LatLng> amapList = new ArrayList<LatLng>();
		Iterator<com.google.android.gms.maps.model.LatLng> lit = list.iterator();
		while (lit.hasNext()) {
			amapList.add(convert(lit.next()));
		}

		polylineOptions.addAll(amapList);
		// Kept so that it can be removed after its replacement is on the map.
		Polyline oldLine = mSubRoutePolyline;
		if (polylineOptions != null) {
			mSubRoutePolyline = mMap.addPolyline(polylineOptions);
			if (oldLine != null) {
				oldLine.remove();
			}
		}
	}

	/**
	 * Appends one live point and redraws the whole live line from all collected points. After
	 * three calls the line has three vertices. Points are dropped while paused. The width is a
	 * fixed 10 rather than mLineWidth.
	 */
	public void addGpsPoint(com.google.android.gms.maps.model.LatLng pos) {
		if (mMap == null || pos == null || mIsPausing) {
			return;
		}

		if (mArrayPosition == null) {
			mArrayPosition = new ArrayList<LatLng>();
		}
		
		mArrayPosition.add(convert(pos));
		
		// The old line is always removed. With only one point collected, nothing replaces it until
		// a second point arrives.
		if (mCurrentRoutePolyline != null) {
			mCurrentRoutePolyline.remove();
		}
		
		// 2以上の場合だけ点を残す
		if (2 <= mArrayPosition.size()) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(ROUTE_COLOR);
			polylineOptions.width(10);
			polylineOptions.addAll(mArrayPosition);
			mCurrentRoutePolyline = mMap.addPolyline(polylineOptions);
		}
	}
	
	/**
	 * Batch form of addGpsPoint. It appends every point and then redraws the line once, without
	 * the two-point minimum used by the single-point form.
	 */
	public void addGpsPoint(List<com.google.android.gms.maps.model.LatLng> posList) {
		if (mMap == null || posList == null || mIsPausing) {
			return;
		}

		if (mArrayPosition == null) {
			mArrayPosition = new ArrayList<LatLng>();
		}
		Iterator<com.google.android.gms.maps.model.LatLng> lit = posList.iterator();
		while (lit.hasNext()) {
			mArrayPosition.add(convert(lit.next()));
		}
		if (mCurrentRoutePolyline != null) {
			mCurrentRoutePolyline.remove();
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.color(ROUTE_COLOR);
		polylineOptions.width(10);
		polylineOptions.addAll(mArrayPosition);
		mCurrentRoutePolyline = mMap.addPolyline(polylineOptions);
	}

	/**
	 * Places the goal marker, centred on its point, using a mutable copy of the goal bitmap. The
	 * new marker is added before the previous one is removed.
	 */
	public void addMultipleEndPoint(com.google.android.gms.maps.model.LatLng latlng) {
	    Marker oldMarker = mEndMarker;
	    
	    LatLng amapLatlng = convert(latlng);
	    MarkerOptions options = new MarkerOptions();
	    BitmapDescriptor des = BitmapDescriptorFactory
	            .fromBitmap(mEndMarkerBitmap.copy(Config.ARGB_8888, true));
	    options.anchor(0.5f, 0.5f);
	    options.position(amapLatlng);
	    options.icon(des);
	    options.position(amapLatlng);
	    mEndMarker = mMap.addMarker(options);
	    if (oldMarker != null) {
	        oldMarker.remove();
	    }
	}

	/**
	 * Draws each non-empty segment as its own white line of mLineWidth. Lines are appended to
	 * mArraySubMultipleRoute and are never replaced, so repeated calls add more lines. The call
	 * returns early when the first segment is empty, even if later segments have points.
	 */
	public void addMultipleGpsList(
			ArrayList<ArrayList<com.google.android.gms.maps.model.LatLng>> infoList) {
		if (mMap == null || infoList == null || infoList.size() <= 0 || infoList.get(0).size() <= 0) {
			return;
		}

		if (mArraySubMultipleRoute == null) {
			mArraySubMultipleRoute = new ArrayList<Polyline>();
		}
		for (int i = 0; i < infoList.size(); i++) {// 格式：一维为分段轨迹，二维为各轨迹点
			ArrayList<com.google.android.gms.maps.model.LatLng> list = infoList.get(i);
			if (list == null || list.size() <= 0) {
				continue;
			}
			if (i > 0) {
				PolylineOptions polylineOptions0 = new PolylineOptions();
				polylineOptions0.color(Color.TRANSPARENT);
			}
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.WHITE);
			polylineOptions.width(mLineWidth);
			ArrayList<LatLng> amapList = new ArrayList<LatLng>();
			for (com.google.android.gms.maps.model.LatLng l : list) {
				amapList.add(convert(l));
			}
			// A polyline needs at least two vertices.
			if (amapList.size() > 1) {
				polylineOptions.addAll(amapList);
				mArraySubMultipleRoute.add(mMap.addPolyline(polylineOptions));
			} else {
				// A segment that converts to a single point is skipped, and later segments are
				// still drawn.
				continue;
			}
		}

	}

	/**
	 * Places the start marker in the same way that addMultipleEndPoint places the goal marker. The
	 * replaced marker is removed after the new one is added.
	 */
	public void addMultipleStartPoint(com.google.android.gms.maps.model.LatLng latlng) {
	    Marker oldMarker = mStartMarker;

	    LatLng amapLatlng = convert(latlng);
	    MarkerOptions options = new MarkerOptions();
	    BitmapDescriptor des = BitmapDescriptorFactory
	            .fromBitmap(mStartMarkerBitmap.copy(Config.ARGB_8888, true));
	    options.anchor(0.5f, 0.5f);
	    options.position(amapLatlng);
	    options.icon(des);
	    options.position(amapLatlng);
	    mStartMarker = mMap.addMarker(options);
	    if (oldMarker != null) {
            oldMarker.remove();
        }
	}

	/**
	 * Animates the camera over 1000 ms to the route bounds plus extra room, and also pads by
	 * mRoutePadding. Each margin is 5% of the converted span, and the north edge gets three times
	 * that. Example: a latitude span of 0.02 gives expandLat 0.001, so north moves up 0.003 and
	 * south moves down 0.001. Does nothing before a route has been set.
	 */
	public void adjustCamera() {
		if (mLatLngBounds != null) {
			double expandLat = (mLatLngBounds.northeast.latitude - mLatLngBounds.southwest.latitude) * 0.05;
			double expandLon = (mLatLngBounds.northeast.longitude - mLatLngBounds.southwest.longitude) * 0.05;
			// The padding is added to the unconverted corners and then converted. This relies on
			// mOriginalNorthEast and mOriginalSouthWest, which setGpsList and setMultipleGpsList assign.
			com.google.android.gms.maps.model.LatLng neLatLngExpand = new com.google.android.gms.maps.model.LatLng(mOriginalNorthEast.latitude
					+ expandLat * 3, mOriginalNorthEast.longitude + expandLon);
			com.google.android.gms.maps.model.LatLng swLatLngExpand = new com.google.android.gms.maps.model.LatLng(mOriginalSouthWest.latitude
					- expandLat, mOriginalSouthWest.longitude - expandLon);

			// The builder is given both converted corners, so the result covers them whatever
			// their order.
			LatLngBounds expandbound = LatLngBounds.builder().include(convert(swLatLngExpand)).include(convert(neLatLngExpand)).build();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(expandbound,
					mRoutePadding);
			mMap.animateCamera(cameraUpdate, 1000, null);
		}

	}

	/**
	 * The field is nulled so that setBackgroundImageVisible and later replacements no longer touch
	 * the removed overlay.
	 */
	public void clearBackgroundImage() {
		if (mMap != null && mBackgroundOverlay != null) {
			mBackgroundOverlay.remove();
			mBackgroundOverlay = null;
		}
	}

	/**
	 * Removes the markers from the map but keeps them in the list, and keeps mArrayMarkerData.
	 * setCoverArtMarkerList is the call that empties both.
	 */
	public void clearCoverArtMarker() {
		if (mArrayCoverArtMarker != null) {
			for (Iterator<Marker> iterator = mArrayCoverArtMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
                marker.remove();
            }
		}
	}

	public void clearDistanceMarkerList() {
		if (mArrayDistanceMarker != null) {
			for (Iterator<Marker> iterator = mArrayDistanceMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
				marker.remove();
			}
			mArrayDistanceMarker.clear();
		}
	}

	public void clearGroundOverlay() {
		if (mMap != null && mArrayGroundOverlay != null) {
			Iterator<GroundOverlay> it = mArrayGroundOverlay.iterator();
			while (it.hasNext()) {
				GroundOverlay bitmap = it.next();
				bitmap.remove();
			}
			mArrayGroundOverlay.clear();
		}
	}

	/**
	 * AMap's clear removes every overlay from the map, but only three lists are emptied here.
	 * Fields such as the route polylines, circles and the cover-art and distance lists still hold
	 * the removed objects.
	 */
	public void clearMap() {
		if (mMap != null) {
			mMap.clear();
			mArrayVoiceStampMarker.clear();
			mArrayMarkerData.clear();
			mArrayGroundOverlay.clear();
		}
	}

	public void clearRouteBitmap() {
		if (mRouteOverlay != null) {
			mRouteOverlay.remove();
			mRouteOverlay = null;
		}
	}

	/**
	 * The live line is forgotten but not removed from the map, so it stays drawn. The next
	 * addGpsPoint starts a new list and a new line instead of erasing it.
	 */
	public void clearRoutePoints() {
		if (mArrayPosition != null) {
			mArrayPosition.clear();
			mArrayPosition = null;
		}
		mCurrentRoutePolyline = null;
	}

	/**
	 * Hides the sub-route lines from addGpsList and addMultipleGpsList without removing them; they
	 * stay in the map and in mArraySubMultipleRoute.
	 */
	public void clearSubRoute() {
		if (mMap != null) {
			if (mSubRoutePolyline != null) {
				mSubRoutePolyline.setVisible(false);
			}
			if (mArraySubMultipleRoute != null) {
				for (Iterator<Polyline> iterator = mArraySubMultipleRoute.iterator(); iterator
						.hasNext();) {
					Polyline polyline = iterator.next();
					polyline.setVisible(false);
				}
			}
		}
	}

	public void clearVoiceStampMarkerList() {
		if (mArrayVoiceStampMarker != null) {
			for (Iterator<Marker> iterator = mArrayVoiceStampMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
				marker.remove();
			}
			mArrayVoiceStampMarker.clear();
		}
	}

	public CameraPosition getCameraPosition() {
		if (mMap != null) {
			return mMap.getCameraPosition();
		} else {
			return null;
		}
	}
	/**
	 * The result is the midpoint of the visible region.
	 */
	public LatLng getScreenCenterLatLng() {
		// Example: a visible latitude range of 35.0–35.2 gives a centre latitude of 35.1;
		// longitude is averaged the same way.
		VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		double bottom = latLngBounds.southwest.latitude;
		double left = latLngBounds.southwest.longitude;
		double top = latLngBounds.northeast.latitude;
		double right = latLngBounds.northeast.longitude;

		return new LatLng((bottom + top) / 2, (right + left) / 2);
	}

	/**
	 * Returns {width, height} of the visible region in metres. Width is measured along the
	 * southern edge and height along the western edge. Location.distanceBetween writes the
	 * distance into element 0, so the array is reused for both measurements and then filled with
	 * the two results.
	 */
	public float[] getScreenMeterSize() {
		VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		double bottom = latLngBounds.southwest.latitude;
		double left = latLngBounds.southwest.longitude;
		double top = latLngBounds.northeast.latitude;
		double right = latLngBounds.northeast.longitude;

		float wMeterSize, hMeterSize;
		float[] mResults = new float[2];
		Location.distanceBetween(bottom, left, bottom, right, mResults);
		wMeterSize = mResults[0];
		Location.distanceBetween(bottom, left, top, left, mResults);
		hMeterSize = mResults[0];
		mResults[0] = wMeterSize;
		mResults[1] = hMeterSize;
		return mResults;
	}

	public boolean isGpsCorrectable() {
		return mIsGpsCorrectable;
	}

	public boolean isGpsCorrecting() {
		return mIsCorrectForAmap;
	}

	public boolean isRouteBitmapVisible() {
		if (mRouteOverlay != null) {
			return mRouteOverlay.isVisible();
		} else {
			return false;
		}
	}

	/**
	 * Animates to the converted point at the current zoom. Returns false only when there is no
	 * map.
	 */
	public boolean moveCamera(com.google.android.gms.maps.model.LatLng latlng) {
		CameraUpdate cameraUpdate;
		if (mMap != null) {
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(convert(latlng), mMap
					.getCameraPosition().zoom);
			mMap.animateCamera(cameraUpdate);
			return true;
		}

		return false;
	}

	/**
	 * Same as moveCamera(latlng), but with a caller-chosen zoom.
	 */
	public boolean moveCamera(com.google.android.gms.maps.model.LatLng latlng, float zoom) {
		CameraUpdate cameraUpdate;
		if (mMap != null) {
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(convert(latlng), zoom);
			mMap.animateCamera(cameraUpdate);
			return true;
		}

		return false;
	}

	/**
	 * While true, both addGpsPoint overloads ignore input; set by pause and cleared by resume.
	 */
	boolean mIsPausing = false;

	public void pause() {
		mIsPausing = true;

	}

	public void popupMarker(ResultMapMarkerData data) {
		if (mMap != null && data != null) {
			int size = mArrayMarkerData.size();
			for (int i = 0; i < size; i++) {
				// Matching marker is looked up, but no popup is shown
				if (mArrayMarkerData.get(i).mTimeStamp == data.mTimeStamp) {
					if (mArrayVoiceStampMarker.get(i) instanceof Marker) {
					}
				}
			}
		}
	}

	/**
	 * Ends a pause so that later points start a new line. The current line is stored in
	 * mArrayPolyLine, which may receive null when no line was drawn. Points are cleared and the
	 * reference is dropped, so the next addGpsPoint cannot remove the line drawn before the pause.
	 */
	public void resume() {
		mIsPausing = false;
		if (mArrayPolyLine == null) {
			mArrayPolyLine = new ArrayList<Polyline>();
		}
		mArrayPolyLine.add(mCurrentRoutePolyline);
		if (mArrayPosition != null) {
			mArrayPosition.clear();
		}
		mCurrentRoutePolyline = null;
	}

	/**
	 * Places the background bitmap at the converted point with the given width and height. zIndex
	 * -1 puts it below overlays at the default level. The old overlay is removed only after the
	 * new one is added, and an IllegalArgumentException from that removal is logged and ignored.
	 */
	public void setBackgroundImage(Bitmap bitmap, float width, float height,
			com.google.android.gms.maps.model.LatLng latlng) {

		if (mMap != null && bitmap != null && latlng != null) {
			GroundOverlay oldBackgroundOverlay = mBackgroundOverlay;

			BitmapDescriptor des = BitmapDescriptorFactory
					.fromBitmap(bitmap.copy(Config.ARGB_8888, true));
			GroundOverlayOptions options = new GroundOverlayOptions();
			options.image(des);
			options.position(convert(latlng), width, height);
			options.zIndex(-1);

			mBackgroundOverlay = mMap.addGroundOverlay(options);
			if (oldBackgroundOverlay != null) {
				try {
					oldBackgroundOverlay.remove();
				} catch (IllegalArgumentException e) {
					Logger2.logException(e);

				}

			}
		}
	}

	public void setBackgroundImageVisible(boolean visibility) {
		if (mMap != null && mBackgroundOverlay != null) {
			mBackgroundOverlay.setVisible(visibility);
		}
	}

	/**
	 * Rebuilds the cover-art entries. Clearing the list does not remove old markers from the map.
	 * Data and marker are appended in the same step, so the two lists stay index-aligned. Entries
	 * without a bitmap or position are left out of both. setVoiceStampMarkerList relies on this
	 * cover-art prefix of mArrayMarkerData.
	 */
	public void setCoverArtMarkerList(ArrayList<ResultMapMarkerData> list) {
		if (mMap == null || list == null) {
			return;
		}

		mArrayCoverArtMarker.clear();
		mArrayMarkerData.clear();
		for (ResultMapMarkerData data : list) {
			MarkerOptions options = new MarkerOptions();
			if (data.mBmp == null || data.getPos() == null) {
				continue;
			}
			BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(data.mBmp.copy(
					Config.ARGB_8888, true));
			options.position(convert(data.getPos()));
			options.icon(des);
			options.title(data.getTitle());
			options.anchor(0.5f, 0.5f);
			mArrayMarkerData.add(data);
			mArrayCoverArtMarker.add(mMap.addMarker(options));
		}
	}

	public void setCoverArtMarkerVisible(boolean visibility) {
		if (mArrayCoverArtMarker != null) {
			for (Iterator<Marker> iterator = mArrayCoverArtMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
				marker.setVisible(visibility);
			}
		}

	}

	/**
	 * Passing null, or data with no position or bitmap, removes the current-position marker.
	 * Otherwise the marker is replaced, with the new one added before the old one is removed.
	 */
	public void setCurrentPositionMarker(ResultMapMarkerData data) {
		
		if (mMap != null) {
			if (data == null || data.getPos() == null || data.mBmp == null) {
				if (mCurrentPositionMarker != null) {
					mCurrentPositionMarker.remove();
					mCurrentPositionMarker = null;
				}
				return;
			}
			Marker oldMarker = mCurrentPositionMarker;

			MarkerOptions options = new MarkerOptions();
			BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(data.mBmp.copy(
					Config.ARGB_8888, true));
			options.position(convert(data.getPos()));
			options.icon(des);
			options.draggable(false);
			options.anchor(0.5f, 0.5f);
			mCurrentPositionMarker = mMap.addMarker(options);
			if (oldMarker != null) {
				oldMarker.remove();
			}
		}
	}

	/**
	 * The list is emptied without removing earlier markers from the map, so callers remove them
	 * first with clearDistanceMarkerList. Entries lacking a position or bitmap are skipped.
	 */
	public void setDistanceMarkerList(ArrayList<ResultMapMarkerData> list) {
		if (mMap == null) {
			return;
		}
		mArrayDistanceMarker.clear();
		if (list != null) {
			for (ResultMapMarkerData data : list) {
				if (data.getPos() == null) {
					continue;
				}
				MarkerOptions options = new MarkerOptions();
				if (data.mBmp == null) {
					continue;
				}
				BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(data.mBmp.copy(
						Config.ARGB_8888, true));
				options.position(convert(data.getPos()));
				options.icon(des);
				options.draggable(false);
				options.title(data.getTitle());
				options.anchor(0.5f, 0.5f);
				mArrayDistanceMarker.add(mMap.addMarker(options));
			}
		}
	}

	public void setDistanceMarkerVisible(boolean visibility) {
		if (mArrayDistanceMarker != null) {
			for (Iterator<Marker> iterator = mArrayDistanceMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
				marker.setVisible(visibility);
			}
		}

	}
	/**
	 * Chooses the coordinate type that convert tries first; true re-enables the GPS path after
	 * convert has switched it off.
	 */
	public void setGpsCorrection(boolean isCorrection) {
		mIsCorrectForAmap = isCorrection;
	}
	/**
	 * Draws a single-track route: white circles at the first and last points, and the line in the
	 * default colour at mLineWidth. It also records the route bounds. The old line is removed
	 * first, so an empty or null list clears the route. With a one-point list both circles sit on
	 * the same spot.
	 */
	public void setGpsList(ArrayList<com.google.android.gms.maps.model.LatLng> list) {
		if (mMap == null) {
			return;
		}
		
		if (mCurrentRoutePolyline != null) {
			mCurrentRoutePolyline.remove();
		}
		mCurrentRoutePolyline = null;

		if (list == null || list.size() <= 0) {
			return;
		}

		// neLatLng is (max lat, max lon) and swLatLng (min lat, min lon).
		double north = list.get(0).latitude;
		double west = list.get(0).longitude;
		double south = list.get(0).latitude;
		double east = list.get(0).longitude;

		LatLng lng = convert(list.get(0));
		CircleOptions circleOptions = new CircleOptions();
		circleOptions.fillColor(Color.WHITE);
		circleOptions.radius(mCircleRadius);
		circleOptions.center(lng);
		if (mStartCircle != null) {
			mStartCircle.remove();
		}
		mStartCircle = mMap.addCircle(circleOptions);

		lng = convert(list.get(list.size() - 1));
		circleOptions = new CircleOptions();
		circleOptions.fillColor(Color.WHITE);
		circleOptions.radius(mCircleRadius);
		circleOptions.center(lng);
		if (mEndCircle != null) {
			mEndCircle.remove();
		}
		mEndCircle = mMap.addCircle(circleOptions);

		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(mLineWidth);

		Iterator<com.google.android.gms.maps.model.LatLng> lit = list.iterator();
		
		ArrayList<LatLng> amapList = new ArrayList<LatLng>();
		while (lit.hasNext()) {
			com.google.android.gms.maps.model.LatLng l = lit.next();
			north = Math.max(north, l.latitude);
			west = Math.min(west, l.longitude);
			south = Math.min(south, l.latitude);
			east = Math.max(east, l.longitude);
			
			amapList.add(convert(l));
		}
		polylineOptions.addAll(amapList);
		mCurrentRoutePolyline = mMap.addPolyline(polylineOptions);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		com.google.android.gms.maps.model.LatLng neLatLng = new com.google.android.gms.maps.model.LatLng(north, east);
		com.google.android.gms.maps.model.LatLng swLatLng = new com.google.android.gms.maps.model.LatLng(south, west);
		// The corners are converted only after the extremes have been found; the raw corners are
		// kept for adjustCamera and setRouteBitmap.
		mLatLngBounds = LatLngBounds.builder().include(convert(swLatLng)).include(convert(neLatLng)).build();
		mOriginalNorthEast = neLatLng;
		mOriginalSouthWest = swLatLng;
	}
	

	/**
	 * Adds another overlay to mArrayGroundOverlay without replacing earlier ones. The bitmap is
	 * copied without a null check, so it must be non-null.
	 */
	public void setGroundOverlay(Bitmap bitmap, float width, float height,
			com.google.android.gms.maps.model.LatLng latlng) {

		if (mMap != null && latlng != null) {
			BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bitmap
					.copy(Config.ARGB_8888, true));
			GroundOverlayOptions options = new GroundOverlayOptions();
			options.image(des);
			options.position(convert(latlng), width, height);
			mArrayGroundOverlay.add(mMap.addGroundOverlay(options));
		}
	}

	public void setGroundOverlayVisible(boolean visibility) {
		if (mMap != null && mArrayGroundOverlay != null) {
			Iterator<GroundOverlay> it = mArrayGroundOverlay.iterator();
			while (it.hasNext()) {
				GroundOverlay bitmap = it.next();
				bitmap.setVisible(visibility);
			}
		}
	}

	/**
	 * Draws a route split into segments, with a start marker at the first point, a goal marker at
	 * the last point of the last segment, and white lines. It then records the bounds. Null and
	 * empty segments are filtered first, and infoList.get(0) is then read, so at least one
	 * non-empty segment is required.
	 */
	public void setMultipleGpsList(ArrayList<ArrayList<com.google.android.gms.maps.model.LatLng>> routeList) {
		if (mMap == null || routeList == null || routeList.size() <= 0) {
			return;
		}
		List<List<com.google.android.gms.maps.model.LatLng>> infoList = new ArrayList<List<com.google.android.gms.maps.model.LatLng>>();
		for (Iterator<ArrayList<com.google.android.gms.maps.model.LatLng>> iterator = routeList.iterator(); iterator
				.hasNext();) {
			List<com.google.android.gms.maps.model.LatLng> list = iterator.next();
			if (list == null || list.size() <= 0) {
				continue;
			}
			infoList.add(list);
		}

		// Old references are dropped without removing those polylines from the map.
		mArrayMultipleRoute.clear();

		LatLng lng;

		if (infoList.get(0).size() > 0) {
			lng = convert(infoList.get(0).get(0));
			if (lng != null) {
			    MarkerOptions options = new MarkerOptions();
			    BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(mStartMarkerBitmap
			    		.copy(Config.ARGB_8888, false));
			    options.anchor(0.5f, 0.5f);
			    options.position(lng);
			    options.icon(des);
			    options.position(lng);
			    mStartMarker = mMap.addMarker(options);
			}
		}

		// Sentinel values. The i == 0 branch below overwrites them with the first point, because
		// after filtering the first segment is never empty.
		double north = -180;
		double west = 180;
		double south = 180;
		double east = -180;
		for (int i = 0; i < infoList.size(); i++) {
			List<com.google.android.gms.maps.model.LatLng> list = infoList.get(i);
			if (list == null || list.size() <= 0) {
				continue;
			} else {
				if (i == 0) {
					north = list.get(0).latitude;
					west = list.get(0).longitude;
					south = list.get(0).latitude;
					east = list.get(0).longitude;
				}
			}
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.WHITE);
			polylineOptions.width(mLineWidth);
			// Segments with fewer than two points are neither drawn nor counted in the bounds,
			// except that the first segment still seeds them.
			if (list.size() >= 2) {
				ArrayList<LatLng> amapList = new ArrayList<LatLng>();
				for (Iterator<com.google.android.gms.maps.model.LatLng> iterator = list.iterator(); iterator
						.hasNext();) {
					com.google.android.gms.maps.model.LatLng l = iterator.next();
					amapList.add(convert(l));
					north = Math.max(north, l.latitude);
					west = Math.min(west, l.longitude);
					south = Math.min(south, l.latitude);
					east = Math.max(east, l.longitude);
				}
				polylineOptions.addAll(amapList);
				mArrayMultipleRoute.add(mMap.addPolyline(polylineOptions));
			}
		}

		// Walks back from the last segment and breaks after the first non-empty one. Because empty
		// segments were filtered, this always uses the last segment's final point.
		for (int j = infoList.size() - 1; j >= 0; j--) {
			List<com.google.android.gms.maps.model.LatLng> list = infoList.get(j);
			if (list == null || list.size() <= 0) {
				continue;
			}
			lng = convert(list.get(list.size() - 1));
			if (lng != null) {
			    MarkerOptions options = new MarkerOptions();
			    BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(mEndMarkerBitmap
			    		.copy(Config.ARGB_8888, true));
			    options.anchor(0.5f, 0.5f);
			    options.position(lng);
			    options.icon(des);
			    options.position(lng);
			    mEndMarker = mMap.addMarker(options);
			}
			break;
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		mOriginalNorthEast = new com.google.android.gms.maps.model.LatLng(north, east);
		mOriginalSouthWest = new com.google.android.gms.maps.model.LatLng(south, west);
		mLatLngBounds =builder.include(convert(mOriginalNorthEast)).include(convert(mOriginalSouthWest))
				.build();
	}

	public void setOnMapChangeListener(OnMapStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Stretches a route bitmap over the route bounds, expanded so that MARGIN pixels on each side
	 * of the bitmap fall outside the route. For height 1000 the factor is 100 / (1000 − 200) =
	 * 0.125, so a latitude span of 0.02 adds 0.0025 above and below. Width and height must exceed
	 * 2 × MARGIN, and a route must already be set. zIndex 100 draws it above overlays with lower
	 * z.
	 */
	public void setRouteBitmap(Bitmap bitmap, float width, float height,
			com.google.android.gms.maps.model.LatLng latlng) {

		if (mMap != null) {
			if (mRouteOverlay != null) {
				clearRouteBitmap();
			}
			double expandLat = MARGIN / (height - MARGIN * 2)
					* (mOriginalNorthEast.latitude - mOriginalSouthWest.latitude);
			double expandLon = MARGIN / (width - MARGIN * 2)
					* (mOriginalNorthEast.longitude - mOriginalSouthWest.longitude);
			com.google.android.gms.maps.model.LatLng neLatLng = new com.google.android.gms.maps.model.LatLng(mOriginalNorthEast.latitude
					+ expandLat, mOriginalNorthEast.longitude + expandLon);
			com.google.android.gms.maps.model.LatLng swLatLng = new com.google.android.gms.maps.model.LatLng(mOriginalSouthWest.latitude
					- expandLat, mOriginalSouthWest.longitude - expandLon);
			LatLngBounds bounds = LatLngBounds.builder().include(convert(swLatLng)).include(convert(neLatLng)).build();

			BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bitmap.copy(
					Config.ARGB_8888, true));
			GroundOverlayOptions options = new GroundOverlayOptions();
			options.image(des);
			options.positionFromBounds(bounds);

			options.zIndex(100);
			mRouteOverlay = mMap.addGroundOverlay(options);
		}
	}

	public void setRouteBitmapVisible(boolean visibility) {
		if (mRouteOverlay != null) {
			mRouteOverlay.setVisible(visibility);
			Log.d("devuser", "mRouteOverlay visible : " + visibility);
		}
	}

	/**
	 * Sets up the map once it is ready: the location layer is off until showPositionMarker,
	 * traffic and most UI controls are off, and the camera jumps without animation to the
	 * converted point at lastMapZoom. It also installs the camera and marker-click listeners that
	 * feed mListener.
	 */
	@SuppressLint("MissingPermission")
	public void setUpMap(com.google.android.gms.maps.model.LatLng latlng, float lastMapZoom) {
		if (mMap != null) {
			mMap.setMyLocationEnabled(false);
			
			mMap.setMapType(AMap.MAP_TYPE_NORMAL);
			mMap.setTrafficEnabled(false);
			if (latlng != null) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(convert(latlng), lastMapZoom));
			}

			mMap.setOnCameraChangeListener(mCameraChangeListener);
			mMap.setOnMarkerClickListener(mVoiceMarkerClickListener);
			mMap.getUiSettings().setCompassEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			mLastZoom = lastMapZoom;
		}
	}

	/**
	 * Replaces the voice-stamp markers. Old markers are removed, then mArrayMarkerData is cut back
	 * to its cover-art prefix before the new voice data is appended. Example: 3 cover-art markers
	 * and 5 data entries remove entries 3 and 4. Entries without a position or bitmap are skipped,
	 * and an IllegalStateException during creation is logged and the loop continues.
	 */
	public void setVoiceStampMarkerList(ArrayList<ResultMapMarkerData> list) {
		if (mMap == null) {
			return;
		}
		clearVoiceStampMarkerList();
		int coverArtCount = Math.min(mArrayCoverArtMarker.size(), mArrayMarkerData.size());
		mArrayMarkerData.subList(coverArtCount, mArrayMarkerData.size()).clear();
		if (list != null) {
			for (ResultMapMarkerData data : list) {
				if (data.getPos() == null || data.getBmp() == null) {
					continue;
				}
				try {
					MarkerOptions options = new MarkerOptions();
					BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(data.mBmp
							.copy(Config.ARGB_8888, true));
					options.position(convert(data.getPos()));
					options.icon(des);
					mArrayMarkerData.add(data);
					mArrayVoiceStampMarker.add(mMap.addMarker(options));
				} catch (IllegalStateException e) {
					Logger2.logException(e);
				}

			}
		}
	}

	/**
	 * Same effect as showVoiceStampMarkers, but without the map check.
	 */
	public void setVoiceStampMarkerVisible(boolean visibility) {
		if (mArrayVoiceStampMarker != null) {
			for (Iterator<Marker> iterator = mArrayVoiceStampMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();
				marker.setVisible(visibility);
			}
		}
	}

	/**
	 * Shows the position through AMap's my-location layer. On the first call a LocationSource is
	 * installed and the layer is enabled, and AMap answers by calling activate. The listener is
	 * stored there and the point is pushed. Later calls push to the stored listener directly.
	 */
	public void showPositionMarker(final com.google.android.gms.maps.model.LatLng lng) {
		if (mMap != null) {
			if (mOnLocationChangedListener != null) {
				onLocationChanged(lng, mOnLocationChangedListener);
			} else {
				mMap.setLocationSource(new LocationSource() {

					@Override
					public void activate(OnLocationChangedListener listener) {
						// Keeps only the first listener; deactivate is empty, so it is never
						// released.
						if (mOnLocationChangedListener == null) {
							mOnLocationChangedListener = listener;
							onLocationChanged(lng, listener);
						}
					}

					@Override
					public void deactivate() {
					}
				});
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
				mMap.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Shows or hides the single-track line and the multi-segment lines; sub-route lines are not
	 * affected.
	 */
	public void showRoute(boolean show) {
		if (mMap != null) {
			if (mCurrentRoutePolyline != null) {
				mCurrentRoutePolyline.setVisible(show);
			}
			if (mArrayMultipleRoute != null) {
				for (Iterator<Polyline> iterator = mArrayMultipleRoute.iterator(); iterator
						.hasNext();) {
					Polyline polyline = iterator.next();
					polyline.setVisible(show);
				}
			}
		}

	}

	public void showVoiceStampMarkers(boolean show) {
		if (mMap != null) {

			for (Iterator<Marker> iterator = mArrayVoiceStampMarker.iterator(); iterator.hasNext();) {
				Marker marker = iterator.next();

				marker.setVisible(show);
			}
		}
	}

	/**
	 * Swaps the icon of every cover-art marker whose data has the same timestamp. Index i is used
	 * for both mArrayMarkerData and mArrayCoverArtMarker, which relies on setCoverArtMarkerList
	 * keeping them aligned.
	 */
	public void updateCoverArtMarker(ResultMapMarkerData data) {
		if (mArrayCoverArtMarker != null && mArrayCoverArtMarker.size() > 0) {
			int size = mArrayMarkerData.size();
			for (int i = 0; i < size; i++) {
				if (mArrayMarkerData.get(i).getTimeStamp() == data.getTimeStamp()) {
					if (mArrayCoverArtMarker.get(i) instanceof Marker && data.mBmp != null) {
						BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(data.mBmp
								.copy(Config.ARGB_8888, true));
						mArrayCoverArtMarker.get(i).setIcon(des);
					}
				}
			}
		}
	}

	/**
	 * Only onMarkerClicked and onCameraChanged are invoked by this class.
	 */
	public interface OnMapStateChangeListener {
		void onMarkerClicked(int index);

		void onInfoWindowClicked(int index);

		void onCameraChanged(LatLng position, float zoom);
	}

	/**
	 * Last camera zoom, set by setUpMap and by every camera change.
	 */
	float mLastZoom;

	/**
	 * Forwards every camera movement to mListener with the target in map coordinates, and records
	 * the zoom; the finish callback does nothing.
	 */
	OnCameraChangeListener mCameraChangeListener = new OnCameraChangeListener() {
		
		@Override
		public void onCameraChangeFinish(CameraPosition position) {
			
		}

		@Override
		public void onCameraChange(CameraPosition position) {

			if (mListener != null) {
				mListener.onCameraChanged(position.target, position.zoom);
			}
			mLastZoom = position.zoom;
		}
	};

	/**
	 * Always returns true, which consumes every marker click so AMap's default click handling does
	 * not run. Only voice-stamp markers are reported, as their index in mArrayVoiceStampMarker.
	 * Nothing is reported when the first voice marker is hidden.
	 */
	OnMarkerClickListener mVoiceMarkerClickListener = new OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (mListener == null || mArrayVoiceStampMarker == null
					|| mArrayVoiceStampMarker.size() <= 0 || !mArrayVoiceStampMarker.get(0).isVisible()) {
				return true;
			}
			int i = 0;
			for (; i < mArrayVoiceStampMarker.size(); i++) {
				if (mArrayVoiceStampMarker.get(i).equals(marker)) {
					mListener.onMarkerClicked(i);
					return true;
				}
			}

			return true;
		}
	};

}
