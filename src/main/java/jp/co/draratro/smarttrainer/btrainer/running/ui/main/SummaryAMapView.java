/*
 * Renders one workout summary card: the start date, the distance with its unit label, and a route
 * thumbnail drawn over a map background. setSummary stores the item and picks the background in
 * layoutMap. Treadmill plans get a treadmill illustration. Otherwise, when the network is up and
 * GPS points exist, it uses a cached map snapshot or a live AMap view centred on the first point,
 * and falls back to a time-of-day illustration. The live MapView is created hidden and detached,
 * and start() attaches it. The lifecycle methods forward to that MapView only while it is
 * non-null, and taps on the overlay report the current summary to the listener.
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

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMapScreenShotListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.CoordinateConverter.CoordType;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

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

public class SummaryAMapView extends RelativeLayout {

    /**
     * getTimeType only yields Morning, Day or Night. getOfflineBackgroundResource also accepts the
     * _2 variants and None, and maps Morning and None to the default illustration.
     */
    enum TimeType {
        Morning, Day, Night, Morning_2, Day_2, Night_2, None
    }

    public interface OnSummaryTapListener {

        void onSummaryTapped(WorkoutSummary summary);
    }

    /**
     * The two %s slots take latitude then longitude, in that order, via String.format.
     */
    final static String STREET_URL_FORMAT = "http://maps.google.com/maps?q=&hl=en&layer=c&cbll=%s,%s&cbp=1,-20,0,0,0";

    Button mButton;

    ImageView mImageRoute;

    OnSummaryTapListener mListener;

    View mRootLayout;

    /**
     * The image last read from the summary; while it is null, updateInfo calls setRouteThumb
     * again.
     */
    Bitmap mRouteThumb;

    MainSummaryItem mSummaryItem;

    TextView mTextViewDate;

    TextView mTextViewDistance;

    TextView mTextViewDistanceUnit;

    TimeType mTimeType;

    View mTouchView;

    AMap mMap;

    MapView mMapView;

    /**
     * Set by the screenshot callback and read later by the background runnable that stores and
     * writes it.
     */
    Bitmap mSnapshot;

    Bitmap mDrawingMapCache;

    /**
     * Position passed to setSummary; index 0 makes isRecyclable return false regardless of the
     * map.
     */
    int mViewIndex;

    public SummaryAMapView(Context context) {
        super(context);

        initView(context);
    }

    public SummaryAMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SummaryAMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Copies the latitude and longitude unchanged into an AMap LatLng and converts it as GPS
     * input. If the converter throws ArrayIndexOutOfBoundsException, it repeats the conversion
     * treating the point as Google coordinates.
     */
    private LatLng convert(com.google.android.gms.maps.model.LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();

        // Point type from GMS converted to AMap
        LatLng desLatLng = new LatLng(sourceLatLng.latitude, sourceLatLng.longitude);
        try {
            converter.from(CoordType.GPS);
            converter.coord(desLatLng);
            return converter.convert();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Fall back to the Google coordinate type when GPS conversion fails
            converter.from(CoordType.GOOGLE);
            converter.coord(desLatLng);
            return converter.convert();
        }
    }

    /**
     * Morning, None and any unlisted value keep img_illust_default_map_1; each other case picks
     * one of images 2 to 6.
     */
    private int getOfflineBackgroundResource(TimeType timeType) {

        int resId = R.drawable.img_illust_default_map_1;
        switch (timeType) {
            case Day:
                resId = R.drawable.img_illust_default_map_3;
                break;
            case Night:
                resId = R.drawable.img_illust_default_map_5;
                break;
            case Day_2:
                resId = R.drawable.img_illust_default_map_4;
                break;
            case Morning_2:
                resId = R.drawable.img_illust_default_map_2;
                break;
            case Night_2:
                resId = R.drawable.img_illust_default_map_6;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Precondition: the summary has at least one GPS point, which setSummary checks before calling
     * this. Returns false only when the new MapView yields no AMap, in which case nothing is
     * configured.
     */
    @SuppressLint("MissingPermission")
    private boolean initMap() {
        mMapView = new MapView(getContext());
        mMapView.onCreate(null);
        mMap = mMapView.getMap();
        if (mMap != null) {

            mMap.setMyLocationEnabled(false);
            mMap.setTrafficEnabled(false);

            // All gestures, zoom controls and zoom gestures are off, so the card acts as a static
            // picture and taps reach the overlay view.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);

            mMap.setOnMapLoadedListener(new OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                }
            });
            // The map is resumed here at once; afterwards onPause, onResume and onDestroyView
            // reach it only while mMapView stays non-null.
            mMapView.onResume();

            List<GpsPoint> list = mSummaryItem.getSummary().getGpsPoints();
            GpsPoint gpsPoint = list.get(0);
            // Zoom is 13 plus startTimestamp % 4, so it ranges from 13 to 16 for non-negative
            // timestamps. For example, a timestamp ending in 1002 gives 1002 % 4 = 2, so the zoom
            // is 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(convert(new com.google.android.gms.maps.model.LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude())),
                    13.0F + mSummaryItem.getSummary().getStartTimestamp() % 4L));

            // Left GONE and not yet added to layoutMap; start() adds it and makes it visible.
            mMapView.setVisibility(View.GONE);

            return true;
        } else {
            return false;
        }
    }

    private void initView(Context context) {

        // The layout is inflated with this view as parent, so its children become direct children
        // of this RelativeLayout.
        mRootLayout = LayoutInflater.from(context).inflate(R.layout.list_item_main_summary, this);
        mTextViewDistance = (TextView) mRootLayout.findViewById(R.id.textViewDistance);
        mTextViewDistanceUnit = (TextView) mRootLayout.findViewById(R.id.textViewUnit);
        mTextViewDate = (TextView) mRootLayout.findViewById(R.id.textViewDate);
        mImageRoute = (ImageView) mRootLayout.findViewById(R.id.imageView);

        mTouchView = mRootLayout.findViewById(R.id.overlayTouchView);
        // The click reads mSummaryItem, so taps rely on setSummary having run.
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
     * In the screenshot callback, the bitmap is kept and useSnapshot adds an image to layoutMap. A
     * hidden MapView is then dropped so isRecyclable can turn true. Finally, on a new thread, the
     * bitmap is stored on the item and saved as WEBP to the item's snapshot path.
     */
    private void saveSnapshotAsync() {
        if (mMap != null) {
            mMap.getMapScreenShot(new OnMapScreenShotListener() {

                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    mSnapshot = bitmap;

                    Runnable r = new Runnable() {

                        @Override
                        public void run() {
                            mSummaryItem.setMapSnapshot(mSnapshot);
                            FileUtils.saveBitmap(mSnapshot, mSummaryItem.getMapSnapshotPath(), Bitmap.CompressFormat.WEBP);
                        }
                    };
                    useSnapshot();
                    // Only a map that start() never made visible is removed; a shown map stays in
                    // place.
                    if (mMapView != null && mMapView.getVisibility() != View.VISIBLE) {
                        FrameLayout parent = (FrameLayout) findViewById(R.id.layoutMap);
                        parent.removeView(mMapView);
                        mMapView = null;
                    }
                    new Thread(r).start();
                }
            });
        }
    }

    /**
     * Each successful call adds another ImageView over the existing children of layoutMap. Returns
     * whether the item already held a snapshot bitmap.
     */
    final boolean useSnapshot() {
        if (mSummaryItem.getMapSnapshot() != null) {
            ImageView img = new ImageView(getContext());
            img.setImageBitmap(mSummaryItem.getMapSnapshot());
            FrameLayout parent = (FrameLayout) findViewById(R.id.layoutMap);
            parent.addView(img);

            return true;
        } else {
            return false;
        }
    }

    public MainSummaryItem getSummaryItem() {
        return mSummaryItem;
    }

    /**
     * Uses the device's default time zone. Hours 6–11 give Morning and 12–17 give Day; anything
     * else, such as 05:30 (hour 5) or 23:00, gives Night.
     */
    public TimeType getTimeType(long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return 6 <= hour && hour < 12 ? TimeType.Morning : // 朝
                12 <= hour && hour < 18 ? TimeType.Day : // 昼
                        TimeType.Night; // 夜
    }

    /**
     * True only once no MapView is held and the card is not at index 0.
     */
    public boolean isRecyclable() {
        return mMapView == null && mViewIndex != 0;
    }

    /**
     * Each lifecycle forwarder logs exceptions and swallows them, so a map failure never
     * propagates to the caller.
     */
    public void onDestroyView() {
        try {
            if (mMapView != null) {
                mMapView.onDestroy();
            }
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

    public void onPause() {
        try {
            if (mMapView != null) {
                mMapView.onPause();
            }

        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

    public void onResume() {
        try {
            if (mMapView != null) {
                mMapView.onResume();
            }

            // Text is refreshed only after initView has bound the views and setSummary has
            // supplied an item.
            if (mTextViewDistance != null && mSummaryItem != null) {
                updateInfo();
            }
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        try {
            if (mMapView != null) {
                mMapView.onSaveInstanceState(outState);
            }
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

    public void setOnSummaryTapListener(OnSummaryTapListener l) {
        mListener = l;
    }

    /**
     * The treadmill check reads mSummaryItem's summary rather than the argument. Both a missing
     * image and a treadmill plan clear the route image.
     */
    public void setRouteThumb(WorkoutSummary summary) {

        mRouteThumb = summary.getImage();
        if (mRouteThumb == null || WorkoutCodeType.isTreadmillFreeId(mSummaryItem.getSummary().getWorkoutPlanPackageId())) {
            mImageRoute.setImageBitmap(null);
        } else {
            mImageRoute.setImageBitmap(mRouteThumb);
        }
    }

    /**
     * Stores the arguments first, so a later constructor-time initView or onResume can reuse them.
     * Each call adds new views to layoutMap without removing earlier ones.
     */
    public void setSummary(int viewIndex, MainSummaryItem item, TimeType timeType) {

        mViewIndex = viewIndex;
        mSummaryItem = item;
        mTimeType = timeType;

        if (mRootLayout != null) {
            if (WorkoutCodeType.isTreadmillFreeId(mSummaryItem.getSummary().getWorkoutPlanPackageId())) {
                final ImageView img = new ImageView(getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(R.drawable.img_illust_home_treadmil_bg);
                FrameLayout parent = (FrameLayout) findViewById(R.id.layoutMap);
                parent.addView(img);
                setRouteThumb(mSummaryItem.getSummary());
            } else {

                boolean isShowingNetworkMap = false;
                List<GpsPoint> list = mSummaryItem.getSummary().getGpsPoints();
                // Without network, or with a null or empty point list, isShowingNetworkMap stays
                // false and the time-of-day illustration is used.
                if (list != null && NetworkUtils.isNetworkAvailable(getContext())) {

                    if (list.size() > 0) {   // there are GPS points
                        // A cached snapshot takes precedence; a live map is built only when none
                        // exists.
                        isShowingNetworkMap = useSnapshot();
                        if (!isShowingNetworkMap) {
                            isShowingNetworkMap = initMap();
                            if (isShowingNetworkMap) {
                                mMap.setMapType(AMap.MAP_TYPE_NORMAL);
                            }
                        }
                    }
                }
                if (!isShowingNetworkMap) {
                    final ImageView img = new ImageView(getContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageResource(getOfflineBackgroundResource(mTimeType));
                    FrameLayout parent = (FrameLayout) findViewById(R.id.layoutMap);
                    parent.addView(img);
                }
                setRouteThumb(mSummaryItem.getSummary());
            }

            updateInfo();

        }

    }

    /**
     * Attaches the hidden map at most once: after the first call it is VISIBLE, so later calls do
     * nothing. Does nothing when initMap failed or the map was already dropped.
     */
    public void start() {
        if (mMapView != null && mMapView.getVisibility() != View.VISIBLE) {
            FrameLayout parent = (FrameLayout) findViewById(R.id.layoutMap);
            parent.addView(mMapView);
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires setSummary to have run. If the summary had no image earlier, the route thumbnail is
     * retried here.
     */
    public void updateInfo() {

        mTextViewDate.setText(DateUtils.formatDateMillis(mSummaryItem.getSummary().getStartTimestamp(), getContext()));

        mTextViewDistance.setText(RunDisplayUtil.getDistanceShort(getContext(), mSummaryItem.getSummary()));
        mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));

        if (mRouteThumb == null) {
            setRouteThumb(mSummaryItem.getSummary());
        }
    }
}
