/*
 * Shows a finished workout on an AMap 2D map: the route, a dimming background, a heat-map bitmap,
 * numbered lap markers, cover-art and voice-stamp markers, and a position marker that follows a
 * time cursor. onCreateView sets up the MapView. setWorkoutResultSummary then creates the map
 * controller once. updateData loads the workout, and updateMap draws the route as separate
 * segments split at pauses. Each marker layer is built on its first show and cached in a field
 * until updateMap resets it. mPauseTimeList is built once and shared by updateMap and
 * addRouteBetween, so updateMap must run before any incremental route drawing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph.ShowGraphType;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Fragment for a result map
 */
public class ResultMapFragment extends VoiceStampPlayerFragment {

    // Data 
    WorkoutDetail mWorkoutResult;
    /**
     * Cover-art marker data. Null means not built yet, so setCoverArtMarkerVisible builds it on
     * the next show; updateMap resets it to null.
     */
    ArrayList<ResultMapMarkerData> mArrayCoverArt;
    /**
     * Voice-stamp marker data, built on demand by setVoiceStampMarkerVisible and reset to null by
     * updateMap.
     */
    ArrayList<ResultMapMarkerData> mArrayVoiceMarker;
    /**
     * Lap marker data, built once by setLapMarkersVisible; updateMap does not reset it.
     * moveCameraToLapMarker does nothing while it is null.
     */
    ArrayList<ResultMapMarkerData> mDistanceMarkerData;

    // Map
    ResultAMapController mMapController;
    /**
     * Graph type used for the heat map and for the position-marker color. setHeatMapVisible stores
     * it even when no controller exists yet.
     */
    ShowGraphType mCurrentType = ShowGraphType.Pace;
    // Bitmap
    RouteBitmapCreator mRouteCreator;
    /**
     * Last heat-map bitmap handed to the controller. It is compared by identity so an unchanged
     * bitmap is not sent again, and updateMap clears it.
     */
    Bitmap mRouteBitmap;
    Button mButtonCamera;
    /**
     * 1x1 translucent black image made in onCreate; updateMap stretches it over the route area to
     * dim the map underneath.
     */
    Bitmap mBackgourndBitmap;
    /**
     * Gps elapsed timestamps of the last point before each pause, in order, ending with
     * Long.MAX_VALUE as a sentinel. It is built once by createPauseTimeStamp and read by updateMap
     * and addRouteBetween to split the route.
     */
    ArrayList<Long> mPauseTimeList;
    private boolean mIsHeatMapShown = false; // true if the heat map is shown

    private boolean mIsLapMarkerShown = false; // true if the lap markers are shown
    private boolean mIsCoverArtShown = false; // true if the cover art markers are shown
    private boolean mIsVoiceStampShown = false; // true if the voice stamp markers are shown
    Handler mHandler;
    boolean mShowColorRoute;
    Bitmap mDefaultBitmap;

    // current cursor time
    long mLastTimeStamp = -1;
    /**
     * Time and label of the last shown position marker. -1 and null mean none, and then
     * showPositionMarkerOn() has nothing to restore.
     */
    String mLastInfo = null;

    // Current Position
    long mCurrentEndTime = 0;
    /**
     * Gps timestamp of the last point drawn by addRouteBetween; the next call resumes drawing from
     * here.
     */
    long mCurrentEnd =0;
    /**
     * True until updateMap first draws a route, so the camera is fitted to the route only once.
     */
    boolean mFirstMapSet;
    MapView mMapView;
    RelativeLayout mLayout;
    AMap mMap;
    FrameLayout mLayoutNoGps;
    View mOverlayBgView;
    MapTouchWrapperView mWrapperView;

    /**
     * Creates timestamp list when gps pauses.
     * 
     * @param workoutDetail the workout detail data
     */
    private void createPauseTimeStamp(WorkoutDetail workoutDetail) {
        List<GpsPoint> gpsPoints = workoutDetail.getGpsList();

        // With no gps points, mPauseTimeList is left as it was, so it may stay null.
        if (gpsPoints != null && gpsPoints.size() > 0) {
            List<PauseRecord> pauseList = workoutDetail.getPauseList();

            // create pause time stamp
            mPauseTimeList = new ArrayList<Long>();

            // With no pause records, the list ends up holding only the sentinel.
            if (pauseList != null && pauseList.size() > 0) {
                int pauseIndex = 0;
                // Pause records are absolute times, so each point's elapsed time is shifted by the
                // original start time and by the length of every pause already passed.
                long timeStamp = workoutDetail.getWorkoutSummary().getOriginalStartTime();

                // Only the current pause record is compared against each point; the records are
                // consumed in list order.
                PauseRecord pauseRecord = pauseList.get(pauseIndex);
                GpsPoint prevPoint = gpsPoints.get(0);
                for (GpsPoint point : gpsPoints) {
                    long checkTimeStamp = timeStamp + point.getTimestamp();

                    // Example: original start 1000, points at 0, 10, 20 and 30, and a pause from
                    // 1015 to 1025. Point 20 gives 1020 >= 1015, so the previous point's 10 is
                    // recorded and the offset grows to 1010; the list ends as [10, MAX].
                    if (pauseRecord.getStartTime() <= checkTimeStamp) {
                        // this current GpsPoint is pausing

                        // add pause time stamp
                        if (0 < prevPoint.getTimestamp()) {
                            // A pause that starts at the very first point, whose timestamp is 0,
                            // is not recorded.
                            mPauseTimeList.add(prevPoint.getTimestamp());
                        }
                        // At most one pause is consumed per point, so a later pause is tested only
                        // from the following point on.
                        pauseIndex++;

                        // pause time end
                        timeStamp += pauseRecord.getEndTime() - pauseRecord.getStartTime();

                        if (pauseIndex < pauseList.size()) {
                            pauseRecord = pauseList.get(pauseIndex);
                        } else {
                            // No pauses are left, so the remaining points need no check.
                            break;
                        }
                    }
                    prevPoint = point;
                }
            }

            // add max time stamp
            mPauseTimeList.add(Long.MAX_VALUE);
        }
    }

    /**
     * Estimates the position at the given time by interpolating between gps points.
     * 
     * @param timestamp the time including pauses
     */
    private LatLng getEstimatedPosition(long timestamp) {
        // Converts an absolute time to gps elapsed time, then interpolates linearly between the
        // two gps points around it. It returns null when there are no points or when the time is
        // at or after the last point.
        List<GpsPoint> gpsPoints = mWorkoutResult.getGpsList();
        if (gpsPoints != null && gpsPoints.size() > 0) {
            // remove the durations of pauses that ended before the time
            List<PauseRecord> pauseList = mWorkoutResult.getPauseList();
            long time = timestamp;

            if (pauseList != null) {
                for (PauseRecord pauseRecord : pauseList) {

                    // Only pauses that ended strictly before the time are removed; a time that
                    // falls inside a pause has nothing removed for that pause.
                    if (pauseRecord.getEndTime() < timestamp) {
                        time -= (pauseRecord.getEndTime() - pauseRecord.getStartTime());
                    }
                }
            }
            // convert to gps time
            time -= mWorkoutResult.getWorkoutSummary().getOriginalStartTime();

            // between gps point
            GpsPoint prevPoint = gpsPoints.get(0);
            double lat, lng;
            for (GpsPoint point : gpsPoints) {

                // Stops at the first point later than the time, so prevPoint is the point at or
                // before it.
                if (time < point.getTimestamp()) {
                    long length = point.getTimestamp() - prevPoint.getTimestamp();
                    if (0 < length) {
                        // Each end is weighted by its distance to the other end. Example: prev at
                        // 10 with latitude 35.0, point at 20 with 35.1, time 14: (6 × 35.0 + 4 ×
                        // 35.1) / 10 = 35.04.
                        lat = (point.getTimestamp() - time) * prevPoint.getLatitude() + (time - prevPoint.getTimestamp()) * point.getLatitude();
                        lat /= length;
                        lng = (point.getTimestamp() - time) * prevPoint.getLongitude() + (time - prevPoint.getTimestamp()) * point.getLongitude();
                        lng /= length;

                        return new LatLng(lat, lng);
                    }

                    // A zero length occurs when the time precedes the first point, because
                    // prevPoint is then that same point, or when two points share a timestamp; the
                    // later point's coordinates are used.
                    return new LatLng(point.getLatitude(), point.getLongitude());
                }

                prevPoint = point;
            }

            // The time is at or beyond the last point, so there is nothing to interpolate toward.
            return null;
        }
        return null;
    }

    /**
     * Estimates the position at the given gps timestamp by interpolating between gps points.
     * 
     * @param timestamp gps elapsed time
     */
    private LatLng getEstimatedPositionFromTimestamp(long timestamp) {
        // Same interpolation as getEstimatedPosition, but the input is already gps elapsed time,
        // so no pause or start-time shift is applied.
        List<GpsPoint> gpsPoints = mWorkoutResult.getGpsList();

        if (gpsPoints != null && gpsPoints.size() > 0) {

            // between gps point
            GpsPoint prevPoint = gpsPoints.get(0);
            double lat, lng;
            for (GpsPoint point : gpsPoints) {

                if (timestamp < point.getTimestamp()) {
                    long length = point.getTimestamp() - prevPoint.getTimestamp();
                    if (0 < length) {
                        lat = (point.getTimestamp() - timestamp) * prevPoint.getLatitude() + (timestamp - prevPoint.getTimestamp()) * point.getLatitude();
                        lat /= length;
                        lng = (point.getTimestamp() - timestamp) * prevPoint.getLongitude() + (timestamp - prevPoint.getTimestamp()) * point.getLongitude();
                        lng /= length;

                        return new LatLng(lat, lng);
                    }

                    return new LatLng(point.getLatitude(), point.getLongitude());
                }

                prevPoint = point;
            }

            // Past the last point the result is null, and showPositionMarkerOn then builds its
            // marker with a null position.
            return null;
        }
        return null;
    }

    /**
     * Updates map data.
     */
    private void updateMap() {
        // Rebuilds everything from mWorkoutResult and needs the controller and route creator to
        // exist. Clearing the map and nulling the caches makes each layer's setter rebuild its
        // markers on the next show.
        mMapController.clearMap();
        mRouteBitmap = null;

        if (mArrayCoverArt != null) {
            mArrayCoverArt.clear();
            mArrayCoverArt = null;
        }

        if (mArrayVoiceMarker != null) {
            mArrayVoiceMarker.clear();
            mArrayVoiceMarker = null;
        }

        // mArrayVoiceStamp is nulled together with the marker list, so setVoiceStampMarkerVisible
        // reloads both.
        if (mArrayVoiceStamp != null) {
            mArrayVoiceStamp = null;
        }

        mRouteCreator.setWorkoutResult(mWorkoutResult);

        float[] screenSize = mMapController.getScreenMeterSize();
        if (mBackgourndBitmap != null && !mBackgourndBitmap.isRecycled()) {
            // The dimming image is sized four screen widths (in meters) in both directions and
            // centered on the route's center.
            mMapController.setBackgroundImage(mBackgourndBitmap, screenSize[0] * 4, screenSize[0] * 4, mRouteCreator.getCenterLatLng());
        }
        // Hides the overlay background, which otherwise consumes every touch.
        mOverlayBgView.setVisibility(View.GONE);

      
        // The pause list is made only once per fragment, and the route creator receives the same
        // list.
        if (mPauseTimeList == null) {
            // create
            createPauseTimeStamp(mWorkoutResult);
            mRouteCreator.setPauseTimestampList(mPauseTimeList);
        }

        List<GpsPoint> gpsPoints = mWorkoutResult.getGpsList();
        if (gpsPoints != null && gpsPoints.size() > 0) {
            ArrayList<ArrayList<LatLng>> gpsList = new ArrayList<ArrayList<LatLng>>();
            // get(0) succeeds here because createPauseTimeStamp appends the sentinel whenever gps
            // points exist.
            long pauseTime = mPauseTimeList.get(0);
            ArrayList<LatLng> routeSplitList = new ArrayList<LatLng>();

            int index = 0;
            for (GpsPoint point : gpsPoints) {
                // Passing a pause timestamp closes the current segment and starts a new one with
                // this point, so no line crosses a pause. A point equal to the pause timestamp is
                // left out. Example: pauses [10, MAX] and points 0, 10, 20, 30 give segments [p0]
                // and [p20, p30].
                if (pauseTime < point.getTimestamp()) {
                    // this point is pausing
                    if (gpsPoints.size() > 0) {
                        gpsList.add(routeSplitList);
                    }
                    index++;

                    if (mPauseTimeList.size() <= index) {
                        pauseTime = Long.MAX_VALUE;
                    } else {
                        pauseTime = mPauseTimeList.get(index);
                    }
                    routeSplitList = new ArrayList<LatLng>();
                } else if (pauseTime == point.getTimestamp()) {
                    // this point is pause start
                    continue;
                }

                routeSplitList.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }

            System.currentTimeMillis();
            // Adds the last open segment, which ends at the final point.
            gpsList.add(routeSplitList);

            mMapController.setMultipleGpsList(gpsList);
            
			if (mFirstMapSet) {

				// Camera fitting is posted to the view's message queue instead of running inside
				// this call.
				getView().post(new Runnable() {
                
	                @Override
	                public void run() {
	                	mMapController.adjustCamera();
	                }
	            });
			}
			mFirstMapSet = false;
        }
    }

    
    /**
     * マップ上に前回の終点から指定時刻までの線を追加する
     *
     *@param     startTime  開始時間(未使用)
     *@param     endTime    終了時間
     */
    public void addRouteBetween(long startTime, long endTime) {

        // Draws route pieces from mCurrentEnd up to endTime and leaves earlier pieces in place;
        // startTime is not read. It needs mPauseTimeList built by updateMap, since get(0) is
        // called on it.
        if (mWorkoutResult != null && mMapController != null) {
        	// Hides the full route so that only the incrementally added pieces show.
        	mMapController.showRoute(false);
            List<GpsPoint> gpsPoints = mWorkoutResult.getGpsList();
            if (gpsPoints != null && gpsPoints.size() > 0) {
                ArrayList<ArrayList<LatLng>> gpsList = new ArrayList<ArrayList<LatLng>>();

                //pauseListの中から前回の終点よりも時間が遅いものを持ってくる。
                long pauseTime = mPauseTimeList.get(0);
                int index = 0;
                // Finds the first pause timestamp after mCurrentEnd and its index. The
                // Long.MAX_VALUE sentinel makes the search end with a match.
                for(Long pauseTimeStamp:mPauseTimeList)
                {
                	if(mCurrentEnd < pauseTimeStamp.longValue())
                	{
                		pauseTime = pauseTimeStamp;
                		break;
                	}
                	index++;
                }

                    // not pause
                    ArrayList<LatLng> routeSplitList = new ArrayList<LatLng>();

                    GpsPoint lastPoint = gpsPoints.get(0);
                    for (GpsPoint point : gpsPoints) {
                        //前回の終点とendTimeの間だけみる。（それ以外は無視）

                    	long nowPointTime = point.getTimestamp();
                    	// The lower bound is inclusive, so the point at mCurrentEnd is drawn again
                    	// and the new piece joins the previous one.
                    	if(nowPointTime < mCurrentEnd|| endTime < nowPointTime)continue;

                        // Splits at pauses the same way updateMap does.
                        if (pauseTime < nowPointTime) {
                            // this point is pausing
                            gpsList.add(routeSplitList);
                            
                            index++;

                            if (mPauseTimeList.size() <= index) {
                                pauseTime = Long.MAX_VALUE;
                            } else {
                                pauseTime = mPauseTimeList.get(index);
                            }
                            routeSplitList = new ArrayList<LatLng>();
                        } else if (pauseTime == point.getTimestamp()) {
                            // this point is pause start
                            continue;
                        }

                        routeSplitList.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        lastPoint = point;
                    }
                    gpsList.add(routeSplitList);
                    
                    mMapController.addMultipleGpsList(gpsList);

                    // lastPoint starts as the first gps point, so when no point in range is drawn,
                    // mCurrentEnd takes the first point's timestamp.
                    if(lastPoint != null)
                    {
                        mCurrentEnd = lastPoint.getTimestamp();
                    }
            }
        }
    }
    
    @Override
    public View getView() {
        // Returns the inflated layout directly; updateMap posts its camera adjustment through it.
        return mLayout;
     
    }
    /**
     * disable route buffering
     */
    public void initRouteAnimation() {
        // Prepares incremental drawing: it removes earlier pieces, hides the full route and marks
        // the start point. mWorkoutResult must be loaded whenever the controller exists.
        if(mMapController != null) {
            mMapController.clearSubRoute();
            mMapController.showRoute(false);
            List<GpsPoint> data = mWorkoutResult.getGpsList();
            if(data != null && data.size() > 0) {
                mMapController.addMultipleStartPoint(data.get(0).toLatLng());
            }
        }
    }
    
    public boolean isGpsCorrectable() {
        // Returns false until setWorkoutResultSummary has created the controller.
        if (mMapController == null) {
            return false;
        } else {
            return mMapController.isGpsCorrectable();
        }
    }

    public boolean isGpsCorrecting() {
        if (mMapController == null) {
            return false;
        } else {
            return mMapController.isGpsCorrecting();
        }
    }
    /**
     * Moves camera to specified lap position.
     * 
     * @param lap the index of laps
     */
    public void moveCameraToLapMarker(int lap) {
        // Requires the lap markers to be built (mDistanceMarkerData non-null), although the
        // position is recomputed here.
        if (mWorkoutResult != null && mMapController != null && mDistanceMarkerData != null) {

            List<DistanceSample> distanceList = mWorkoutResult.getDistanceList();

            if (distanceList != null) {
                NumberMarkerCreator markerCreator = new NumberMarkerCreator();
                markerCreator.init(getActivity().getApplicationContext());
                // distance of the lap in km
                double distance = lap * (UnitConverter.getLengthUnit(getActivity()) == DistanceUnit.meter ? 1.0 : UnitConverter.milesToKm(1.0));
                List<GpsPoint> gpsList = mWorkoutResult.getGpsList();
                if (gpsList != null) {
                    for (DistanceSample sample : distanceList) {
                        // The sample distance is divided by 1000 so it can be compared with the
                        // lap distance in km.
                        if (distance < sample.getDistance() / 1000.0) {
                            // first sample beyond the lap distance
                            long elapsedTime = sample.getTimestamp();
                            for (GpsPoint gps : gpsList) {
                                if (elapsedTime < gps.getTimestamp()) {
                                    // first gps point after the lap
                                    mMapController.moveCamera(new LatLng(gps.getLatitude(), gps.getLongitude()));
                                    mButtonCamera.setVisibility(View.VISIBLE);

                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves camera to specified music marker position if location is not (0.0,0.0).
     * 
     * @param data the music track data
     */
    public void moveCameraToMusicMarker(MusicTrack data) {
        if (mWorkoutResult != null && mMapController != null) {
            LatLng loc = data.getLocation();
            // A location of exactly (0.0, 0.0) is treated as having no location.
            if (loc != null && (loc.latitude != 0.0 || loc.longitude != 0.0)) {
                                  
                mMapController.moveCamera(data.getLocation());
                mButtonCamera.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
             
        // Handler Create
        mHandler = new Handler();
        // Create route bitmap creator
        mRouteCreator = new RouteBitmapCreator();
        mRouteCreator.initColor(getActivity());

        // Filled with 40% black; updateMap stretches this single pixel into the dimming
        // background.
        mBackgourndBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBackgourndBitmap);
        canvas.drawColor(Color.argb((int)(255 * 0.4), 0, 0, 0)); // black 0.4 alpha

        mFirstMapSet = true;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_result_map, container, false);        
        // map paddings
        int padding = (int)((int) getResources().getDimension(R.dimen.result_map_padding_bottom) / 2 + getResources().getDimension(R.dimen.actionbar_statusbar_height));
        int paddingLeft = (int)(getResources().getDimension(R.dimen.result_map_padding_left));
        int paddingRight = (int)(getResources().getDimension(R.dimen.result_map_padding_right));
        
        mMapView = (MapView) mLayout.findViewById(R.id.map);
        // The AMap MapView has to receive the saved state in onCreate.
        mMapView.onCreate(savedInstanceState);
        
        // If initialization throws, the map view gets a top margin and the method returns early,
        // leaving mMap, the button and the wrapper unset. setWorkoutResultSummary then never
        // creates a controller, so the controller-guarded methods do nothing.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            Logger2.logException(e);
            // if the map cannot be initialized, set margin top to mapview.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mMapView.getLayoutParams();
            params.topMargin = (int)getResources().getDimension(R.dimen.actionbar_height);
            mMapView.requestLayout();
            
            return mLayout;
        }
  
        mMap = mMapView.getMap();

        // camera adjust button
        mButtonCamera = (Button) mLayout.findViewById(R.id.buttonCameraAdjust);
        // Stays hidden until the map is touched or the camera is moved to a marker.
        mButtonCamera.setVisibility(View.INVISIBLE);
        mButtonCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMapController != null) {
                    // Re-fits the camera to the route, then hides the button again.
                    mMapController.adjustCamera();
                    mButtonCamera.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        // touch wrapper
        mWrapperView = (MapTouchWrapperView) mLayout.findViewById(R.id.touch);
        mWrapperView.setOnTouchWrapperListener(mTouchWrapperListener);
        
        // no gps layout
        mLayoutNoGps = (FrameLayout) mLayout.findViewById(R.id.layoutNoGps);
        mLayoutNoGps.setVisibility(View.GONE);
        
        mOverlayBgView = mLayout.findViewById(R.id.background);
        // Returning true consumes each touch, so the map below does not react while the overlay
        // shows; updateMap hides it.
        mOverlayBgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});
		
        return mLayout;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);        
    }  
    
    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted(); 
    }    
    
	@Override
    public void onDestroy() {
        // The MapView needs each host lifecycle event forwarded to it: destroy, pause, resume and
        // state saving.
        mMapView.onDestroy();
        super.onDestroy();
    }
	
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    } 
    
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Release buffering route
     */
    public void releaseRouteAnimation() {
        if(mMapController != null) {
            // Removes the pieces drawn by addRouteBetween.
            mMapController.clearSubRoute();
            
            // The full route comes back when no graph type is chosen or the heat map is hidden;
            // otherwise the heat map takes its place.
            if(mCurrentType == ShowGraphType.None || !mIsHeatMapShown){
              mMapController.showRoute(true);
            }
        }
    }
    
    /**
     * Resets the position marker and removes it from the map.
     */
    public void resetPositionMarker() {
        if (mMapController != null) {
            // Clearing the remembered time and label stops showPositionMarkerOn() from bringing
            // the marker back.
            mLastTimeStamp = -1;
            mLastInfo = null;
            mMapController.setCurrentPositionMarker(null);
        }
    }
    
    /**
     * select marker
     * 
     * @param data the voice stamp record data
     */
    public void selectMarker(VoiceStampRecord data) {
        if (mMapController != null) {
            // Builds marker data from the record's timestamp and location with a "Play" label and
            // no bitmap, and asks the controller to pop it up.
            mMapController.popupMarker(new ResultMapMarkerData(data.getTimestamp(), null, data.getLocation(), "Play"));
        }
    }
    /**
     * Sets the visibility of cover art markers.
     * 
     * @param visible if true, cover art markers are shown.
     */
    public void setCoverArtMarkerVisible(boolean visible) {   
        
        System.currentTimeMillis();
        
        if (mWorkoutResult != null && mMapController != null) {

            // The flag is stored before any building so setGpsCorrection can restore this layer
            // later.
            mIsCoverArtShown =visible;
            // The marker list is built only while it is null, so repeated shows reuse it until
            // updateMap resets it.
            if (visible && mArrayCoverArt == null) {
                mMapController.clearCoverArtMarker();
                // get music list
                List<MusicTrack> trackList = mWorkoutResult.getMusicList();
                if (trackList != null && getActivity() != null) {
                    int size = (int) getResources().getDimension(R.dimen.result_map_coverart_size);
                    // create marker data list
                    mArrayCoverArt = new ArrayList<ResultMapMarkerData>(trackList.size());
                    // The default icon is decoded and scaled once. The decoded original is
                    // recycled only when a scaled copy replaced it, because otherwise the original
                    // itself is kept.
                    if (mDefaultBitmap == null) {
                        // resize default
                        Bitmap resourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_coverart);
                        if(resourceBitmap.getWidth() != size) {
                            mDefaultBitmap = Bitmap.createScaledBitmap(resourceBitmap, size, size, true);
                            resourceBitmap.recycle();
                        } else {
                            mDefaultBitmap = resourceBitmap;
                        }
                    }
                    for (MusicTrack data : trackList) {
                        Bitmap bitmap = data.getArtwork();
                        if(bitmap != null) {
                          // Each artwork is scaled to a square of the cover-art dimension.
                          bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        } else {
                          bitmap = mDefaultBitmap;
                        }
                        LatLng latlng = data.getLocation();
                        // Tracks without a real location are placed by time; getTimestamp is passed as
                        // the time, pauses included.
                        if (latlng == null || (latlng.latitude == 0.0 && latlng.longitude == 0.0)) {
                            // estimated position
                            latlng = getEstimatedPosition(data.getTimestamp());
                        }
                        // A track is dropped when no position can be estimated, for example when
                        // its time is past the last gps point.
                        if(latlng != null) {
                            ResultMapMarkerData mapData = new ResultMapMarkerData(data.getTimestamp(), bitmap, latlng, null);  
                            mArrayCoverArt.add(mapData);
                        }
                    }
                }
                // set to map controller
                mMapController.setCoverArtMarkerList(mArrayCoverArt);
            }
            if(mIsCoverArtShown) {
                mMapController.setCoverArtMarkerVisible(true);
            } else {
                mMapController.setCoverArtMarkerVisible(false);
            }
        }
    }
    
    /**
     * Sets gps correction.
     * 
     * @param enable If true, gps correction is enable, else disable.
     */
    public void setGpsCorrection(boolean enable) {

         // mMapController is dereferenced without a check, so the controller must already exist.
         if (mMapController.isGpsCorrecting() != enable) {
             mMapController.setGpsCorrection(enable);
             // reset all data
             updateMap();
             mMapController.adjustCamera();
             
             // reset marker
             if (mIsVoiceStampShown) {
                 setVoiceStampMarkerVisible(true);
             } else if (mIsHeatMapShown) {
                 setHeatMapVisible(true, mCurrentType);
             } else if (mIsLapMarkerShown) {
                 setLapMarkersVisible(true);
             } else if (mIsCoverArtShown) {
                 setCoverArtMarkerVisible(true);
             }
         }
    }
    
    /**
     * Sets the visibility of heat map.
     * 
     * @param visible if true, heat map is shown.
     * @param type the graph type for heat map
     */
    public void setHeatMapVisible(boolean visible, ShowGraphType type) {
        // The type is saved before the guard, so a later position marker uses it even if nothing
        // is drawn now.
        mCurrentType = type;
        if (mWorkoutResult != null && mMapController != null) {
            mIsHeatMapShown = visible;
            if (visible && mWorkoutResult.getGpsList() != null
                    && mWorkoutResult.getSpeedList() != null) {
                
                // Built at the zoom the route creator last received from the camera listener.
                Bitmap map = mRouteCreator.createBitmap(type);
                // The controller is updated only when the creator returns a different bitmap
                // object.
                if (map != null && mRouteBitmap != map) {
                	int width = mRouteCreator.getAdjustedBitmapWidth();
                	int height = mRouteCreator.getAdjustedBitmapHeight();
                	mMapController.setRouteBitmap(map, width, height, mRouteCreator.getCenterLatLng());
                    mRouteBitmap = map;
                }
             
                if(!mShowColorRoute) {
                    mMapController.showRoute(true);
                } else {
                    mMapController.showRoute(false);
                }
            }
            // The final branch sets route visibility again, so the full route ends up hidden
            // exactly when the heat map is shown.
            mMapController.setRouteBitmapVisible(visible);
            if(mIsHeatMapShown){
                mMapController.showRoute(false);
            }else{
                mMapController.showRoute(true);                
            }  
        } 
    }
    
    /**
     * Sets the visibility of distance markers.
     * 
     * @param visible if true, distance markers are shown.
     */
    public void setLapMarkersVisible(boolean visible) {
        if (mWorkoutResult != null && mMapController != null) {
            mIsLapMarkerShown = visible;
            if (visible) {
                // Once built, the marker list is reused on every later show.
                if (mDistanceMarkerData == null) {
                    List<DistanceSample> distanceList = mWorkoutResult.getDistanceList();
                    if (distanceList == null) {
                        return;
                    }
                    mDistanceMarkerData = new ArrayList<ResultMapMarkerData>();
                    NumberMarkerCreator markerCreator = new NumberMarkerCreator();
                    markerCreator.init(getActivity().getApplicationContext());
                    // distance of one lap in km
                    double unitDistance = (UnitConverter.getLengthUnit(getActivity()) == DistanceUnit.meter ? 1.0 : UnitConverter.milesToKm(1.0));
                    List<GpsPoint> gpsList = mWorkoutResult.getGpsList();
                    if (gpsList == null) {
                        // if there is no gps data, distance marker is not shown.
                        return;
                    }
                    // Example: unit 1 km and samples at 0.5, 1.2, 1.8 and 2.3 km give marker 1 at
                    // the 1.2 sample and marker 2 at the 2.3 sample.
                    int index = 1;
                    double distance = unitDistance;
                    // Each sample can pass at most one lap, so if one sample jumps over two laps,
                    // the next number waits for a later sample.
                    for (DistanceSample sample : distanceList) {
                        if (distance < sample.getDistance() / 1000.0) {
                            // first sample beyond the lap distance
                            Bitmap bitmap = markerCreator.create(index, Color.BLACK);
                            long elapsedTime = sample.getTimestamp();
                            
                            for (GpsPoint gps : gpsList) {
                                // The marker sits on the first gps point after the sample's time;
                                // if none exists, that lap gets no marker.
                                if (elapsedTime < gps.getTimestamp()) {
                                    // first gps point after the lap
                                    mDistanceMarkerData.add(
                                            new ResultMapMarkerData(elapsedTime, bitmap, new LatLng(gps.getLatitude(), gps.getLongitude()), null));
                                    break;
                                }
                            }
                            // The index advances even when no gps point matched, so marker numbers
                            // stay tied to distance.
                            index++;
                            distance = index * unitDistance;
                        }
                    }
                }
                mMapController.setDistanceMarkerList(mDistanceMarkerData);
                mMapController.setDistanceMarkerVisible(true);
            } else {
                mMapController.setDistanceMarkerVisible(false);
            }
        } 
    }
    
    /**
     * Shows the route between the timestamps and the position marker at its end.
     * 
     * @param start : Start timestamp
     * @param end : End timestamp
     */
             public void setRange(long start,long end){
                 // Keeps the points with start <= timestamp < end, replaces the controller's route
                 // with them and puts the position marker on the last one. An empty range leaves
                 // the map unchanged.
                 if (mWorkoutResult != null && mMapController != null) {
                     List<GpsPoint> gpsList = mWorkoutResult.getGpsList();
                     if(gpsList!=null){
                         ArrayList<LatLng> Latlnglist = new ArrayList<LatLng>(gpsList.size());
                         for (GpsPoint p : gpsList) {
                             if(start<=p.getTimestamp()&&
                                    p.getTimestamp()<end){
                                 Latlnglist.add(new LatLng(p.getLatitude(),p.getLongitude()));
                             }
                         }
                         if (Latlnglist.size()  > 0) {
                             mMapController.setGpsList(Latlnglist);
                             mMapController.showPositionMarker(Latlnglist.get(Latlnglist.size() - 1));
                         }
                    
                     }   
                 }
             }
    /**
     * Sets the visibility of voice stamp markers.
     * 
     * @param visible if true, voice stamp markers are shown.
     */
    public void setVoiceStampMarkerVisible(boolean visible) {
    	if(mWorkoutResult != null && mMapController != null) {
            mIsVoiceStampShown = visible;
            if(visible) {
                if(mArrayVoiceMarker == null) {
                    // Stores the records in the inherited mArrayVoiceStamp field as well as
                    // building markers from them.
                    mArrayVoiceStamp = mWorkoutResult.getVoiceStampList();
                    if (mArrayVoiceStamp != null) {
                        int size = (int) getResources().getDimension(R.dimen.result_map_voicestamp_size);
                        mArrayVoiceMarker = new ArrayList<ResultMapMarkerData>(mArrayVoiceStamp.size());
                        // One icon is decoded, scaled once and shared by every voice-stamp marker.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_voicememo_normal);
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        for (VoiceStampRecord data : mArrayVoiceStamp) {
                            // Recorded locations are used as they are; unlike cover art, no
                            // position is estimated.
                            ResultMapMarkerData markerData = new ResultMapMarkerData(data.getTimestamp(), bitmap, data.getLocation(), "Play");
                            mArrayVoiceMarker.add(markerData); 
                        }
                    }
                    // set into map controller
                    mMapController.setVoiceStampMarkerList(mArrayVoiceMarker);
                } 
                mMapController.setVoiceStampMarkerVisible(true);
            } else {
                mMapController.setVoiceStampMarkerVisible(false);
            }
        } 
    }
    
    /**
     * Sets up the map controller from the workout summary.
     */
    public void setWorkoutResultSummary(WorkoutSummary data) {
        // Do nothing if map is null or controller is already set
        if (mMap == null || mMapController !=null) {
            // The controller is created at most once, and only after the map is available.
            return;
        }
        if(data != null) {
            List<GpsPoint> gpslist = data.getGpsPoints();
            if(gpslist != null && data.getGpsPoints().size() > 0) {
                // With gps points, the controller starts centered on the first point at zoom 10.
                mMapController = new ResultAMapController(getActivity().getApplicationContext(), mMap);
                mMapView.setVisibility(View.VISIBLE);
                GpsPoint point = gpslist.get(0);
                mMapController.setUpMap(new LatLng(point.getLatitude(), point.getLongitude()), 10.0f);
            } else {
                // no gps data
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.INVISIBLE);
                return;
            }
        } else {  
            // A null summary still gets a controller, centered at (0, 0).
            mMapController = new ResultAMapController(getActivity().getApplicationContext(), mMap);
            mMapController.setUpMap(new LatLng(0, 0), 10.0f);
        }
        
            mMapController.setOnMapChangeListener(new ResultAMapController.OnMapStateChangeListener() {

                @Override
                public void onMarkerClicked(int which) {
                    // Passes the controller's marker index to the inherited play.
                    play(which);
                }

                @Override
                public void onInfoWindowClicked(int which) {
                }

                @Override
                public void onCameraChanged(com.amap.api.maps2d.model.LatLng position, float zoom) {
                    // The new zoom goes to the route creator, and a visible heat map is rebuilt to
                    // match it.
                    mRouteCreator.setZoom(zoom);
                    if (mMapController.isRouteBitmapVisible()) {
                        // update route bitmap
                        setHeatMapVisible(true, mRouteCreator.getCurrentType());
                    }

                }
            });
            // Now that the controller exists, the workout is loaded and the route is drawn.
            updateData();
    }
    
    /**
     * Hides the position marker.
     */
    public void showPositionMarkerOff() {
        if (mMapController != null) {
            mMapController.setCurrentPositionMarker(null);
        }   
    }

    /**
     * Restart position marker
     */
    public void showPositionMarkerOn() {
        // A timestamp of 0 is not restored, as well as -1.
        if (0 < mLastTimeStamp) {
            showPositionMarkerOn(mLastTimeStamp, mLastInfo);
        }
    }
    
    /**
     * Shows the position marker.
     * 
     * @param timeStamp the elapsed time from start
     * @param info the information string such as pace
     */
    public void showPositionMarkerOn(long timeStamp, String info) {
        // Nothing is drawn when info is null; timeStamp is gps elapsed time.
        if (mWorkoutResult != null && mMapController != null && mCurrentType != null && info != null) {
            LatLng latLng = getEstimatedPositionFromTimestamp(timeStamp);
            mLastTimeStamp = timeStamp;
            mLastInfo = info;

            // The color follows mCurrentType. None uses the same 40% black as the background, and
            // the default leaves 0, which is fully transparent.
            int color = 0;
            
            switch (mCurrentType) {
            case Altitude:
                color=JogLogType.getBaseColor700(getApplicationContext(), Type.Altitude);
                break;
            case HeartRate:
                color=JogLogType.getBaseColor700(getApplicationContext(), Type.HeartRate);
                break;
            case None:
                color = Color.argb((int)(255 * 0.4), 0, 0, 0);
                break;
            case Pace:
                color=JogLogType.getBaseColor700(getApplicationContext(), Type.Pace);
                break;
            case Pitch:
                color=JogLogType.getBaseColor700(getApplicationContext(), Type.Pitch);
                break;
            case Stride:
                color=JogLogType.getBaseColor700(getApplicationContext(), Type.Stride);
                break;
            default:
                break;
            }          
             NumberMarkerCreator markerCreator = new NumberMarkerCreator();
             markerCreator.init(getActivity().getApplicationContext());
             Bitmap bitmap = markerCreator.create(mLastInfo, color);
            // The marker carries timestamp 0 and an empty label; the text lives in the bitmap.
            mMapController.setCurrentPositionMarker(new ResultMapMarkerData(0, bitmap, latLng, ""));
        }
    }
    
    /**
     * update music marker.
     * 
     * @param track the music track data
     */
    public void updateCoverArtMarker(MusicTrack track) {   
        if (mWorkoutResult != null && mMapController != null) {
            
            // Works only on an already built, non-empty cover-art list.
            if(mArrayCoverArt != null && mArrayCoverArt.size() > 0) {
                
                int size = (int) getResources().getDimension(R.dimen.result_map_coverart_size);
                Bitmap bitmap = track.getArtwork();
                // Tracks without artwork are not updated.
                if(bitmap != null) {

                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    
                    LatLng latlng = track.getLocation();
                    if (latlng == null || (latlng.latitude == 0.0 && latlng.longitude == 0.0)) {
                        // estimated position
                        latlng = getEstimatedPosition(track.getTimestamp());
                    }
                    if(latlng != null) {
                        ResultMapMarkerData mapData = new ResultMapMarkerData(track.getTimestamp(), bitmap, latlng, null);  
                        mMapController.updateCoverArtMarker(mapData);
                    }
                }
            }
        }
    }

    /**
     * Loads the workout result once and updates the map.
     */
    public void updateData() {
        System.currentTimeMillis();
        // The workout is loaded only once. The controller must exist at that first load, since
        // later calls skip both loading and updateMap.
        if(mWorkoutResult == null){
        	mWorkoutResult = getWorkoutResult();
        	if (mWorkoutResult != null && mMapController != null) {
            updateMap();
        	}
       }   
    }
   
    
    
    // On touch wrapper; use to show camera button if it is hidden.
    MapTouchWrapperView.OnTouchWrapperListener mTouchWrapperListener = new MapTouchWrapperView.OnTouchWrapperListener() {

        @Override
        public void onTouch(MotionEvent event) {
            // Any touch on the visible map reveals the camera button; clicking it re-fits the
            // camera and hides the button.
            if (mMapView.getVisibility() == View.VISIBLE) {
                mButtonCamera.setVisibility(View.VISIBLE);
            }
        }
    };
    
    

}
