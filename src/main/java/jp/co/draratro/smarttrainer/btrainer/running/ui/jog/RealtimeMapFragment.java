/*
 * Draws the runner's live route and position on an AMap 2D map that the activity feeds through
 * updateLocation, pause and resume. While no MapView exists (before onCreateView or after
 * onDestroyView), incoming positions are queued in mArrayStackPosition, with a (0, 0) entry
 * standing for a pause. When onLayoutInitializeCompleted builds the ResultAMapController, the
 * queue is replayed into it and cleared. From then on each update moves the marker and extends the
 * route, and the first one also reveals the map. Touching the map shows the current-position
 * button, and pressing it recenters the camera on the runner.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.map.MapTouchWrapperView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.map.MapTouchWrapperView.OnTouchWrapperListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.map.ResultAMapController;

public class RealtimeMapFragment extends JogBaseFragment {

    /**
     * Bundle keys under which onSaveInstanceState stores the camera target and zoom.
     */
    static final String KEY_CAMERA_LAT = "KEY_CAMERA_LAT";
    static final String KEY_CAMERA_LNG = "KEY_CAMERA_LNG";
    static final String KEY_CAMERA_ZOOM = "KEY_CAMERA_ZOOM";
    static final float DEFAULT_CAMERA_ZOOM = 18f;

    RelativeLayout mLayout;
    AMap mMap;
    MapView mMapView;
    MapTouchWrapperView mWrapperView;
    Button mCurrentButton;
    ResultAMapController mMapController;

    /**
     * Becomes true only once the controller's moveCamera reports success, so the camera keeps
     * retrying the initial centering on each fix until then; onDestroyView resets it.
     */
    boolean mIsCameraInitialized = false;
    boolean mIsCameraDefault = true;

    /**
     * Stays null until the first fix after the view exists; that null is what triggers revealing
     * the map and touch overlay.
     */
    LatLng mCurrentPosition;

    /**
     * Timestamp of the latest updateLocation call, queued or drawn, returned by getDrawnTimestamp.
     */
    long mCurrentTime;

    double mNextPlotDistance = 0;

    public long getDrawnTimestamp() {

        return this.mCurrentTime;
    }
    
    /** Listener for current position button */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            showOverlapCamera();
        }
    };

    /** Listener for touch wrapper view */
    OnTouchWrapperListener mTouchWrapperListener = new OnTouchWrapperListener() {

        @Override
        public void onTouch(MotionEvent event) {

            // Any touch on the overlay means the user moved the camera away, so the recenter
            // button is offered.
            mIsCameraDefault = false;
            mCurrentButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Positions received while no MapView exists, in arrival order; (0, 0) entries are pause
     * markers, not coordinates. The capacities are only initial sizes.
     */
    ArrayList<LatLng> mArrayStackPosition = new ArrayList<LatLng>(100);
    ArrayList<LatLng> mArrayPosition = new ArrayList<LatLng>(500);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayout =
                (RelativeLayout)inflater.inflate(R.layout.fragment_realtime_map, container, false);

        mCurrentButton = (Button)mLayout.findViewById(R.id.buttonCurrent);
        mCurrentButton.setOnClickListener(mClickListener);
        mCurrentButton.setVisibility(View.INVISIBLE);

        mMapView = (MapView)mLayout.findViewById(R.id.map);
        // The MapView needs the fragment's lifecycle calls forwarded, starting with onCreate and
        // the saved state.
        mMapView.onCreate(savedInstanceState);
        // Map and touch overlay stay hidden until updateLocation delivers the first position.
        mMapView.setVisibility(View.GONE);

        mWrapperView = (MapTouchWrapperView)mLayout.findViewById(R.id.touch);
        mWrapperView.setOnTouchWrapperListener(mTouchWrapperListener);
        mWrapperView.setVisibility(View.GONE);

        // Gets the AMap from the MapView
        mMap = mMapView.getMap();

        if (savedInstanceState != null) {
            double latitude = savedInstanceState.getDouble(KEY_CAMERA_LAT);
            double longitude = savedInstanceState.getDouble(KEY_CAMERA_LNG);
            float zoom = savedInstanceState.getFloat(KEY_CAMERA_ZOOM);
            // Clearing the flag makes the camera recenter on the next fix, at DEFAULT_CAMERA_ZOOM.
            mIsCameraInitialized = false;
        }

        return mLayout;
    }

    @Override
    public void onDestroyView() {

        // After mMapView is nulled, updateLocation and pause fall back to queueing until the view
        // is created again.
        mMapView.onDestroy();
        mMapView = null;
        mMap = null;
        mMapController = null;
        mCurrentPosition = null;
        mIsCameraInitialized = false;
        super.onDestroyView();
    }

    @Override
    protected void onLayoutInitializeCompleted() {

        super.onLayoutInitializeCompleted();

        if (null != mMap) {
            mMapController = new ResultAMapController(getActivity().getApplicationContext(), mMap);
            // Replay trace: a queue [A, (0,0), B, C] gives addGpsPoint(A), then pause(),
            // addGpsPoint(B), resume(), then addGpsPoint(C). Consecutive (0,0) entries collapse
            // into one pause.
            mMapController.setUpMap(null, 18f);

            // A (0, 0) entry in the stack marks a pause
            boolean bNeedPause = false;
            for (LatLng position : mArrayStackPosition) {

                if (position.latitude == 0 && position.longitude == 0) {

                    bNeedPause = true;
                    continue;
                } else {

                    if (bNeedPause) {

                        pause();
                        updateRoute(position);
                        resume();

                        bNeedPause = false;
                    } else {

                        updateRoute(position);
                    }
                }
            }

            // A trailing pause marker has no following point, so the route is left paused.
            if (bNeedPause) {

                pause();
            }

            // Clearing keeps a later onLayoutInitializeCompleted from replaying the same points
            // twice.
            mArrayStackPosition.clear();
        }
    }

    @Override
    public void onLowMemory() {

        if (null != mMapView) {
            mMapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {

        // This pauses the rendering of the map, and among other things, stops
        // animations.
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

        // Camera state is saved only when a controller exists and returns a position; the
        // MapView's own state is saved separately.
        CameraPosition cameraPosition =
                (null != mMapController) ? mMapController.getCameraPosition() : null;
        if (null != cameraPosition) {

            outState.putDouble(KEY_CAMERA_LAT, cameraPosition.target.latitude);
            outState.putDouble(KEY_CAMERA_LNG, cameraPosition.target.longitude);
            outState.putFloat(KEY_CAMERA_ZOOM, cameraPosition.zoom);
        }

        if (null != mMapView) {
            mMapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Without a MapView the pause is queued as a (0, 0) marker for replay; otherwise the
     * controller is paused and the current position added so the segment ends at the last known
     * point.
     */
    public void pause() {

        if (null == mMapView) {

            LatLng position = new LatLng(0, 0);
            mArrayStackPosition.add(position);
        } else {

            if(null != mMapController) {

                mMapController.pause();
                if(null != mCurrentPosition) {

                    mMapController.addGpsPoint(mCurrentPosition);
                }
            }
        }
    }

    /**
     * Nothing is queued here, because the replay loop issues its own resume after the point that
     * follows a pause marker.
     */
    public void resume() {

        if(null != mMapController) {

            mMapController.resume();
            if(null != mCurrentPosition) {

                mMapController.addGpsPoint(mCurrentPosition);
            }
        }
    }

    /**
     * Draws at mCurrentPosition; the camera is moved only until the first successful centering,
     * which also resets the camera to the default state.
     */
    private void showPositionMarker(LatLng position) {

        if (null != mMapController) {

            if (false == mIsCameraInitialized) {

                mIsCameraInitialized = mMapController.moveCamera(mCurrentPosition, DEFAULT_CAMERA_ZOOM);

                mCurrentButton.setVisibility(View.INVISIBLE);
                mIsCameraDefault = true;
            }

            mMapController.showPositionMarker(mCurrentPosition);
        }
    }

    public void showOverlapCamera() {

        // Needs both a controller and a known position; otherwise the button press does nothing.
        if (null != mMapController && null != mCurrentPosition) {

            mMapController.moveCamera(mCurrentPosition, DEFAULT_CAMERA_ZOOM);

            mCurrentButton.setVisibility(View.INVISIBLE);
            mIsCameraDefault = true;
        }
    }

    private void updateRoute(LatLng position) {

        if (null != mMapController) {

            mMapController.addGpsPoint(position);
        }
    }

    /**
     * Queues the fix when there is no MapView. Otherwise it records it as the current position,
     * draws the marker and appends it to the route. Between onCreateView and
     * onLayoutInitializeCompleted there is no controller yet, so such a fix only updates
     * mCurrentPosition.
     */
    public void updateLocation(Location location, double totalDistance, long timestamp) {
        this.mCurrentTime = timestamp;

        if (null == mMapView) {

            // latitude and longitude
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

            mArrayStackPosition.add(position);
        } else {

            if(null == mCurrentPosition) {
                mMapView.setVisibility(View.VISIBLE);
                mWrapperView.setVisibility(View.VISIBLE);
            }
            mCurrentPosition = new LatLng(location.getLatitude(), location.getLongitude());
            showPositionMarker(mCurrentPosition);

            updateRoute(mCurrentPosition);
        }
    }

    /**
     * Same flow as the Location overload, copying the given LatLng into a new instance before
     * storing it.
     */
    public void updateLocation(LatLng position, double totalDistance, long timestamp) {
        this.mCurrentTime = timestamp;

        if (null == mMapView) {

            LatLng pos = new LatLng(position.latitude, position.longitude);

            mArrayStackPosition.add(pos);
        } else {

            if(null == mCurrentPosition) {
                mMapView.setVisibility(View.VISIBLE);
                mWrapperView.setVisibility(View.VISIBLE);
            }
            mCurrentPosition = new LatLng(position.latitude, position.longitude);
            showPositionMarker(mCurrentPosition);

            updateRoute(mCurrentPosition);
        }
    }
}
