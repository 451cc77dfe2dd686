/*
 * Shows one workout summary as a list item: its date, its distance with the unit label, and a
 * route thumbnail drawn over a map area. setSummary picks the map area's background in one of four
 * ways: a treadmill illustration, a cached map snapshot, a hidden live MapView, or an offline
 * illustration chosen by time of day. When the live map finishes loading, it is snapshotted. The
 * bitmap is stored on the summary item and shown in place, and it is written to a file on a
 * separate thread. The hidden MapView is then dropped. The host forwards lifecycle calls and calls
 * start() to show a live map, and taps on the overlay reach the listener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class SummaryView extends RelativeLayout {

	/**
	 * getTimeType in this class returns only Morning, Day or Night. The _2 variants and None come
	 * only from callers, and each of them selects its own offline drawable.
	 */
	enum TimeType {
		Morning,
		Day,
		Night,
		Morning_2,
		Day_2,
		Night_2,
		None
	}

	public interface OnSummaryTapListener {
		public void onSummaryTapped(WorkoutSummary summary);
	}

	final static String STREET_URL_FORMAT = "http://maps.google.com/maps?q=&hl=en&layer=c&cbll=%s,%s&cbp=1,-20,0,0,0";

	MapView mMapView;
	GoogleMap mMap;
	Bitmap mDrawingMapCache;

	MainSummaryItem mSummaryItem;
	Bitmap mSnapshot;
	View mRootLayout;
	TextView mTextViewDistance;
	TextView mTextViewDistanceUnit;
	TextView mTextViewDate;
	OnSummaryTapListener mListener;
	ImageView mImageRoute;
	Bitmap mRouteThumb;
	View mTouchView;
	Button mButton;
	int mViewIndex;
	TimeType mTimeType;

	public SummaryView(Context context) {
		super(context);
		initView(context);
	}

	public SummaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Any type not listed, which means Morning and None, keeps the _1 default. For example, Day_2
	 * gives map_4 and Night gives map_5.
	 */
	private int getOfflineBackgroundResource(TimeType type) {
		int id = R.drawable.img_illust_default_map_1;
		switch (type) {
		case Morning_2:
			id = R.drawable.img_illust_default_map_2;
			break;
		case Day:
			id = R.drawable.img_illust_default_map_3;
			break;
		case Day_2:
			id = R.drawable.img_illust_default_map_4;
			break;
		case Night:
			id = R.drawable.img_illust_default_map_5;
			break;
		case Night_2:
			id = R.drawable.img_illust_default_map_6;
			break;
		}


		return id;
	}

	/**
	 * Builds a MapView in code, with no saved state, and is not attached to the layout. Returns
	 * false when getMap yields null. It reads the first GPS point, so it needs a non-empty list,
	 * which setSummary checks before calling it.
	 */
	@SuppressLint("MissingPermission")
	private boolean initMap() {

		boolean success = false;

		mMapView = new MapView(getContext());
		mMapView.onCreate(null);


		mMap = mMapView.getMap();
		if (mMap != null) {
			// Configure the map.
			mMap.setMyLocationEnabled(false);
			mMap.setIndoorEnabled(false);
			mMap.setTrafficEnabled(false);
			mMap.getUiSettings().setAllGesturesEnabled(false);
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.getUiSettings().setZoomGesturesEnabled(false);

			// The snapshot waits for the loaded callback so that it captures rendered tiles rather
			// than a blank map.
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {

					saveSnapshotAsync();

				}
			});

			mMapView.onResume();

			GpsPoint location = mSummaryItem.getSummary().getGpsPoints().get(0);
			// The zoom cycles through 12 to 17 by view index. For example, index 7 gives 12 + 7 %
			// 6 = 13.
			double zoom = 12 + mViewIndex % 6;
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location
					.getLatitude(), location.getLongitude()), (float)zoom));

			// The view stays hidden and detached here; start() adds it to the container and shows
			// it.
			mMapView.setVisibility(View.GONE);

			success = true;



		}

		return success;

	}

	/**
	 * Constructors call this before any summary is set, so the setSummary branch at the end does
	 * not run during construction.
	 */
	private void initView(Context context) {
		mRootLayout = LayoutInflater.from(context).inflate(R.layout.list_item_main_summary, this);
		mTextViewDistance = (TextView)mRootLayout.findViewById(R.id.textViewDistance);
		mTextViewDistanceUnit = (TextView)mRootLayout.findViewById(R.id.textViewUnit);
		mTextViewDate = (TextView)mRootLayout.findViewById(R.id.textViewDate);
		mImageRoute = (ImageView)mRootLayout.findViewById(R.id.imageView);
		mTouchView = mRootLayout.findViewById(R.id.overlayTouchView);

		// The tap reads mSummaryItem when it happens, so setSummary must have run before a
		// listener receives taps.
		mTouchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSummaryTapped(mSummaryItem.getSummary());
				}
			}
		});

		if (mSummaryItem != null) {
			setSummary(mViewIndex, mSummaryItem, mTimeType);
		}
	}


	/**
	 * Storing the snapshot on the item lets a later setSummary with the same item reuse it through
	 * useSnapshot instead of building another map.
	 */
	final void saveSnapshotAsync() {

		if (null != mMap) {
			mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {

				@Override
				public void onSnapshotReady(final Bitmap snapshot) {

					mSnapshot = snapshot;
					final MainSummaryItem item = mSummaryItem;
					item.setMapSnapshot(snapshot);

					Runnable saver = new Runnable() {

						@Override
						public void run() {
							FileUtils.saveBitmap(snapshot,
									item.getMapSnapshotPath(),
									Bitmap.CompressFormat.WEBP);
						}

					};


					useSnapshot();

					// Only a MapView that start() has not yet shown is removed. Once it is null,
					// isRecyclable can return true for this view.
					if (mMapView != null
							&& mMapView.getVisibility() != View.VISIBLE) {

						FrameLayout container = (FrameLayout) findViewById(R.id.layoutMap);
						container.removeView(mMapView);
						mMapView = null;

					}

					// The file write runs on a new thread. The bitmap and item are captured as
					// finals, so the write is unaffected if mSummaryItem changes meanwhile.
					Thread thread = new Thread(saver);
					thread.start();

				}
			});
		}


	}

	/**
	 * Returns false and adds nothing when the item has no snapshot. Each true call adds another
	 * ImageView on top of the container's earlier children.
	 */
	final boolean useSnapshot() {

		boolean success = false;

		if (mSummaryItem.getMapSnapshot() != null) {

			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(mSummaryItem.getMapSnapshot());

			FrameLayout container = (FrameLayout) findViewById(R.id.layoutMap);
			container.addView(iv);



			success = true;

		}

		return success;
	}

	public MainSummaryItem getSummaryItem() {
		return mSummaryItem;
	}


	/**
	 * Hours 6 to 11 give Morning and hours 12 to 17 give Day; everything else gives Night. For
	 * example, 05:30 and 18:00 both give Night. The hour comes from Calendar's default time zone.
	 */
	public TimeType getTimeType(long startTime) {

		TimeType type = TimeType.Night;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (6 <= hour && hour < 12) {
			type = TimeType.Morning;
		} else if (12 <= hour && hour < 18) {
			type = TimeType.Day;
		}
		return type;
	}

	/**
	 * A view is recyclable only when it holds no live MapView and it is not the first item.
	 */
	public boolean isRecyclable() {
		return (mMapView == null && mViewIndex != 0);
	}

	/**
	 * These lifecycle hooks forward to the MapView only if one exists, and they log any exception
	 * instead of throwing it.
	 */
	public void onDestroyView() {
		try {
			if (mMapView != null) {
				mMapView.onDestroy();
			}
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	public void onPause() {
		try {
			if (mMapView != null) {
				mMapView.onPause();
			}
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}


	public void onResume() {
		try {
			if (mMapView != null)
				mMapView.onResume();
			// This guard ensures that initView has run and a summary is set before updateInfo
			// reads them.
			if (mTextViewDistance != null && mSummaryItem != null)
				updateInfo();

		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		try {
			if (mMapView != null)
				mMapView.onSaveInstanceState(outState);
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	public void setOnSummaryTapListener(OnSummaryTapListener listener) {
		mListener = listener;
	}

	/**
	 * Treadmill workouts always clear the image, even when a thumbnail exists. The check reads
	 * mSummaryItem, so setSummary must have set it.
	 */
	public void setRouteThumb(WorkoutSummary summary) {
		mRouteThumb = summary.getImage();
		if (mRouteThumb != null
				&& !WorkoutCodeType.isTreadmillFreeId(mSummaryItem.getSummary().getWorkoutPlanPackageId())) {
			mImageRoute.setImageBitmap(mRouteThumb);
		} else {
			mImageRoute.setImageBitmap(null);
		}

	}

	/**
	 * The arguments are stored before the mRootLayout check, so they are kept even if the layout
	 * is not inflated yet. Each call adds a new child to layoutMap without removing earlier ones.
	 */
	public void setSummary(int viewIndex, MainSummaryItem summary, TimeType timeType) {
		mViewIndex = viewIndex;
		mSummaryItem = summary;
		mTimeType = timeType;

		if (mRootLayout != null) {

			if (WorkoutCodeType.isTreadmillFreeId(mSummaryItem.getSummary().getWorkoutPlanPackageId())) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.img_illust_home_treadmil_bg);
				FrameLayout container = (FrameLayout) findViewById(R.id.layoutMap);
				container.addView(iv);

			} else {
				List<GpsPoint> locations = mSummaryItem.getSummary().getGpsPoints();
				boolean isMapOk = true;
				// A live map or snapshot needs both a network connection and at least one GPS
				// point; otherwise the offline illustration is used.
				if (null != locations && NetworkUtils.isNetworkAvailable(getContext())
						&& locations.size() > 0) {

					// Index 0 gets no map, and its touch overlay shrinks to 90% of its height. For
					// example, 200 px becomes 180 px.
					if (viewIndex == 0) {
						// ignore first view
						int height = mTouchView.getLayoutParams().height;
						mTouchView.getLayoutParams().height = (int) (0.9 * height);
						mTouchView.requestLayout();

					} else {

						// A cached snapshot is tried first; a new MapView is built only when there
						// is none.
						isMapOk = useSnapshot();

						if (!isMapOk) {
							isMapOk = initMap();
							if (isMapOk) {
								mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							}
						}
					}
				} else {
					isMapOk = false;
				}

				if (!isMapOk) {
					ImageView iv = new ImageView(getContext());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageResource(getOfflineBackgroundResource(mTimeType));
					FrameLayout container = (FrameLayout) findViewById(R.id.layoutMap);
					container.addView(iv);
				}

				setRouteThumb(mSummaryItem.getSummary());
			}
			updateInfo();
		}
	}

	/**
	 * Shows a MapView that initMap built but has not yet attached. A call with no MapView, or with
	 * one already visible, does nothing.
	 */
	public void start() {
		if (mMapView != null && mMapView.getVisibility() != View.VISIBLE) {

			FrameLayout container = (FrameLayout) findViewById(R.id.layoutMap);
			container.addView(mMapView);
			mMapView.setVisibility(View.VISIBLE);

		}

	}

	public void updateInfo() {
		mTextViewDate.setText(DateUtils.formatDateMillis(mSummaryItem.getSummary().getStartTimestamp(), getContext()));

		mTextViewDistance.setText(RunDisplayUtil.getDistanceShort(getContext(), mSummaryItem.getSummary()));
		mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));

		// The thumbnail is fetched again only if no bitmap was set earlier.
		if (mRouteThumb == null) {
			setRouteThumb(mSummaryItem.getSummary());
		}
	}

}
