/*
 * Draws a run's GPS route and its markers on a GoogleMap and keeps handles to everything it adds,
 * so later calls can hide, replace or remove those objects. Routes come in three ways: a whole
 * recorded route (setGpsList), several sessions joined into one view (setMultipleGpsList and
 * addMultipleGpsList), or a live segment built point by point (addGpsPoint), which pause and
 * resume split into separate polylines. Voice-stamp, distance, cover-art and current-position
 * markers, along with ground overlays and a route bitmap, are set from ResultMapMarkerData lists
 * and toggled through their stored handles. The constructor must get a non-null context, because
 * it creates the lists and start/goal bitmaps that most methods use. setUpMap installs the camera,
 * marker and info-window listeners, which report to the OnMapStateChangeListener given to
 * setOnMapChangeListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class ResultMapController {
    // listener
    public interface OnMapStateChangeListener {
        /**
         * position receives cameraPosition.target, the camera center, from mCameraListener.
         */
        public void onCameraChanged(LatLng position, float zoom);
        /**
         * Receives the index of the tapped marker within mArrayVoiceStampMarker;
         * mVoiceMarkerClickListener calls it only when that list's first marker is visible.
         */
        public void onMarkerClicked(int index);
        /**
         * mInfoWindowListener passes 0 here whichever marker's info window was tapped.
         */
        public void onInfoWindowClicked(int index);
    }
    /**
     * May stay null, in which case each listener below skips its callback.
     */
    OnMapStateChangeListener mListener;

    // camera
    float mLastZoom;
    /**
     * Padding in pixels, cut to an int from a dimension resource, that adjustCamera keeps between
     * the route bounds and the map edges.
     */
    int mRoutePadding;
    /**
     * Set by setGpsList and setMultipleGpsList from the points they draw; while it is still null,
     * adjustCamera does nothing.
     */
    LatLngBounds mLatLngBounds;

    // colors
    // 経路ライン
    static final int ROUTE_COLOR = Color.RED;

    // Map
    GoogleMap mMap;
    // マーカー
    Marker mStartMarker;
    Marker mEndMarker;
    /**
     * Shared by setVoiceStampMarkerList and setCoverArtMarkerList, each of which clears and
     * refills it, so entry i lines up with marker i of whichever list was filled last.
     */
    ArrayList<ResultMapMarkerData> mArrayMarkerData;
    /**
     * Voice-stamp markers, matched by index to mArrayMarkerData in popupMarker and to listener
     * indexes in mVoiceMarkerClickListener.
     */
    ArrayList<Marker> mArrayVoiceStampMarker;
    /**
     * Markers from setDistanceMarkerList, shown or hidden together by setDistanceMarkerVisible.
     */
    ArrayList<Marker> mArrayDistanceMarker;
    /**
     * Cover-art markers, matched by index to mArrayMarkerData in updateCoverArtMarker.
     */
    ArrayList<Marker> mArrayCoverArtMarker;
    /**
     * Replaced or removed by setCurrentPositionMarker; null when no marker is shown.
     */
    Marker mCurrentPositionMarker;

    // ライン幅
    int mLineWidth;
    // マーカー半径
    int mCircleRadius;
    // GPS
    ArrayList<Polyline> mArrayPolyLine;
    /**
     * Polylines drawn by setMultipleGpsList, including the transparent one-point lines, so that
     * showRoute can toggle them all together.
     */
    ArrayList<Polyline> mArrayMultipleRoute;
    /**
     * Points of the live segment drawn through addGpsPoint; resume empties it and clearRoutePoints
     * drops it.
     */
    ArrayList<LatLng> mArrayPosition;
    /**
     * Overlays added by setGroundOverlay, shown, hidden or removed together.
     */
    ArrayList<GroundOverlay> mArrayGoundOverlay;

    // 追尾用
    Polyline mSubRoutePolyline;
    /**
     * Holds the live segment's polyline while tracking, or the whole route after setGpsList.
     */
    Polyline mCurrentRoutePolyline;
    /**
     * Created lazily; addMultipleGpsList only appends to it, and clearSubRoute hides its lines but
     * keeps them.
     */
    ArrayList<Polyline> mArraySubMultipleRoute;

    // 画像
    Bitmap mStartMarkerBitmap;
    /**
     * Decoded once in the constructor and reused for every goal marker.
     */
    Bitmap mEndMarkerBitmap;
    /**
     * The start circle is stored so that setGpsList can remove it before adding the next one.
     */
    Circle mStartCircle;
    /**
     * The goal circle is stored so that setGpsList can remove it before adding the next one.
     */
    Circle mEndCircle;
    /**
     * The single background overlay; setBackgroundImage replaces it and clearBackgroundImage
     * removes it.
     */
    GroundOverlay mBackgoundOverlay;
    // 経路画像
    GroundOverlay mRouteOverlay;

    // コンストラクタ
    public ResultMapController(Context context, GoogleMap map) {
        // マップ
        mMap = map;

        // With a null context the sizes stay 0, and the lists and bitmaps created below stay null.
        if (context != null) {
            // getDimension returns pixels for the current screen density, and each value below is
            // cut to an int.
            Resources resource = context.getResources();
            // サイズ
            mLineWidth = (int)resource.getDimension(R.dimen.result_map_line_width);
            // This value becomes the radius of the start and goal circles in setGpsList.
            mCircleRadius = (int)resource.getDimension(R.dimen.margin_size_m);

            // 設定値
            mRoutePadding = (int)resource.getDimension(R.dimen.result_map_route_camera_padding);

            // Marker
            mArrayVoiceStampMarker = new ArrayList<Marker>();
            // The lists created here are used by clear and set methods without null checks.
            // mArrayPolyLine, mArraySubMultipleRoute and mArrayPosition are created later, when
            // first needed.
            mArrayDistanceMarker = new ArrayList<Marker>();
            mArrayMarkerData = new ArrayList<ResultMapMarkerData>();
            // Overlay
            mArrayGoundOverlay = new ArrayList<GroundOverlay>();
            // カバーアート
            mArrayCoverArtMarker = new ArrayList<Marker>();
            // setMultipleGpsList clears and refills this list without a null check, so it has to
            // exist beforehand.
            mArrayMultipleRoute = new ArrayList<Polyline>();

            // マーカーイメージ
            mStartMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_map_start);
            // addMultipleStartPoint, addMultipleEndPoint and setMultipleGpsList wrap these decoded
            // bitmaps in descriptors.
            mEndMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_map_goal);
        }
    }

    // 追尾時にGPSデータを読み込んでルート表示
    public void addGpsList(ArrayList<LatLng>  arrayPosition) {
        // ルート表示
        if(mMap != null && arrayPosition != null && arrayPosition.size() > 0 ){
            // GPS情報
            // 地図の表示ルート変更
            PolylineOptions options = new PolylineOptions();
            // Drawn in red, the same colour as the live segment in addGpsPoint, at the width read
            // from resources.
            options.color(ROUTE_COLOR);
            options.width(mLineWidth);
            // Points are joined in list order, so the list must be in time order to trace the path
            // as run.
            for (LatLng position : arrayPosition) {
                options.add(position);
            }
            // The old line is removed only after the new one is on the map, so the route never
            // disappears between the two steps.
            Polyline line = mSubRoutePolyline;
            if(options != null) {
                mSubRoutePolyline = mMap.addPolyline(options);
                if(line != null) {
                    line.remove();
                }
            }

        }
    }

    // 追尾時にGPSを追加する
    public void addGpsPoint(LatLng position) {
        // Points that arrive between pause and resume are dropped, which leaves the gap out of
        // both the point list and the line.
        if (mMap != null && position != null && !mIsPausing) {
            // 現在の経路に追加する
            if (mArrayPosition == null) {
                // Created on the first point after construction or after clearRoutePoints.
                mArrayPosition = new ArrayList<LatLng>();
            }
            mArrayPosition.add(position);

            // The polyline is created on the first point of each segment, with a fixed width of 10
            // px instead of mLineWidth.
            if (mCurrentRoutePolyline == null) {
                PolylineOptions options = new PolylineOptions();
                options.color(ROUTE_COLOR);
                options.width(10);
                mCurrentRoutePolyline = mMap.addPolyline(options);
            }
            // setPoints replaces the whole point list, so each call redraws the segment from
            // mArrayPosition. For example, single calls with A, then B, then C leave a line A-B-C.
            mCurrentRoutePolyline.setPoints(mArrayPosition);
        }
    }

    // 追尾時にGPSを追加する
    public void addGpsPoint(List<LatLng> listPosition) {
        // Works like the single-point overload but appends a batch. An empty list still creates
        // the polyline on first use, with whatever points are already stored.
        if (mMap != null && listPosition != null && !mIsPausing) {
            // 現在の経路に追加する
            if (mArrayPosition == null) {
                mArrayPosition = new ArrayList<LatLng>();
            }
            for (LatLng position : listPosition) {
                mArrayPosition.add(position);
            }

            if (mCurrentRoutePolyline == null) {
                PolylineOptions options = new PolylineOptions();
                options.color(ROUTE_COLOR);
                options.width(10);
                mCurrentRoutePolyline = mMap.addPolyline(options);
            }
            mCurrentRoutePolyline.setPoints(mArrayPosition);
        }
    }

    // 経路全体が収まるようにカメラを移動する
    public void adjustCamera() {
        // Does nothing until setGpsList or setMultipleGpsList has computed bounds.
        if (mLatLngBounds != null) {
            CameraUpdate update =
                    CameraUpdateFactory.newLatLngBounds(mLatLngBounds, mRoutePadding);
            // Runs a 1000 ms animation with no completion callback. newLatLngBounds without a size
            // needs the map view to be laid out already.
            mMap.animateCamera(update, 1000, null);
        }
    }

    /**
     * Puts the goal icon at latLng and replaces any earlier goal marker.
     */
    public void addMultipleEndPoint(LatLng latLng) {
        // ゴールポイントのマーカーを破棄する
        Marker lastEndMarker = mEndMarker;

        MarkerOptions options = new MarkerOptions();
        BitmapDescriptor descriptor =
                BitmapDescriptorFactory.fromBitmap(mEndMarkerBitmap);
        // An anchor of (0.5, 0.5) puts the centre of the icon, rather than its bottom edge, on the
        // point.
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        options.icon(descriptor);
        options.position(latLng);
        // The new marker is added before the old one is removed, so a goal icon stays visible
        // throughout.
        mEndMarker = mMap.addMarker(options);

        if (lastEndMarker != null) {
            lastEndMarker.remove();
        }
    }

    /**
     * Appends every session to mArraySubMultipleRoute without touching lines from earlier calls.
     * The guard only checks that the first session has points; later empty or null sessions are
     * skipped inside the loop.
     */
    public void addMultipleGpsList(ArrayList<ArrayList<LatLng>> list) {
        // ルート表示
        if (mMap != null && list != null && list.size() > 0 && list.get(0).size() > 0 ){
            // GPS情報
            // 地図の表示ルート変更
            if(mArraySubMultipleRoute == null) {
                mArraySubMultipleRoute = new ArrayList<Polyline>();
            }

            // ポーズ分重ね描きを前提にライン追加
            for (int i=0; i < list.size(); i++) {
                // Index 0 marks the first session, which gets no leading one-point line.
                ArrayList<LatLng> arrayPosition = list.get(i);
                if (arrayPosition != null && arrayPosition.size() > 0) {
                    // セッションの最初以外はスタート地点をラインの始点に追加
                    if (i > 0) {
                        PolylineOptions options = new PolylineOptions();
                        options.color(Color.TRANSPARENT);
                        LatLng startPosition = arrayPosition.get(0);
                        options.add(startPosition);
                        mArraySubMultipleRoute.add(mMap.addPolyline(options));
                    }
                    // セッションの中身追加
                    PolylineOptions options = new PolylineOptions();
                    // Each session becomes its own white polyline, so no line joins one session's
                    // end to the next session's start. For example, [[A,B],[C,D]] yields white
                    // A-B, transparent C and white C-D, which makes three polylines.
                    options.color(Color.WHITE);
                    options.width(mLineWidth);
                    for (LatLng position : arrayPosition) {
                        options.add(position);
                    }
                    mArraySubMultipleRoute.add(mMap.addPolyline(options));

                }
            }
        }
    }

    /**
     * Puts the start icon at latLng and replaces any earlier start marker, adding the new one
     * before removing the old.
     */
    public void addMultipleStartPoint(LatLng latLng) {
        // スタートポイントのマーカーを破棄する
        Marker lastStartMarker = mStartMarker;

        MarkerOptions options = new MarkerOptions();
        BitmapDescriptor descriptor =
                BitmapDescriptorFactory.fromBitmap(mStartMarkerBitmap);
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        options.icon(descriptor);
        options.position(latLng);
        mStartMarker = mMap.addMarker(options);

        if(lastStartMarker != null) {
            lastStartMarker.remove();
        }
    }

    public void clearBackgroundImage() {
        // Setting the field to null makes a later clear a no-op and lets setBackgroundImage start
        // fresh.
        if (mMap != null && mBackgoundOverlay != null) {
            mBackgoundOverlay.remove();
            mBackgoundOverlay = null;
        }
    }

    // カバーアート
    public void clearCoverArtMarker() {
        // Removes the markers from the map, but the list keeps them until setCoverArtMarkerList
        // clears it.
        if(mArrayCoverArtMarker != null) {
            for (Marker marker : mArrayCoverArtMarker) {
                // Markerを削除
                marker.remove();
            }
        }
    }

    // マーカー
    // 距離マーカーの削除
    public void clearDistanceMarkerList() {
        // Takes each marker off the map, then empties the list so a later visibility toggle skips
        // them.
        if(mArrayDistanceMarker != null) {
            for(Marker marker : mArrayDistanceMarker) {
                // Markerを削除
                marker.remove();
            }
            mArrayDistanceMarker.clear();
        }
    }
    // 画像オーバーレイの削除
    public void clearGroundOverlay() {
        // Removes every overlay added by setGroundOverlay. The background overlay and the route
        // bitmap live in their own fields and are not affected.
        if(mMap != null && mArrayGoundOverlay != null) {
            for(GroundOverlay overlay : mArrayGoundOverlay) {
                overlay.remove();
            }
            mArrayGoundOverlay.clear();
        }
    }

    // マップをクリアする
    public void clearMap() {
        // GoogleMap.clear removes every marker, polyline, circle and overlay from the map, but
        // only these three lists are emptied here. The other lists and the single-object fields
        // are left as they are.
        if(mMap != null) {
            mMap.clear();
            mArrayVoiceStampMarker.clear();
            mArrayMarkerData.clear();
            mArrayGoundOverlay.clear();
        }
    }

    // Overlay
    public void clearRouteBitmap() {
        // Called by setRouteBitmap before it adds the new bitmap, so only one route bitmap is ever
        // on the map.
        if(mRouteOverlay != null) {
            mRouteOverlay.remove();
            mRouteOverlay = null;
        }
    }

    /**
     * Empties and drops the live point list, so the next addGpsPoint creates a new one.
     */
    public void clearRoutePoints() {
        if (mArrayPosition != null) {
            mArrayPosition.clear();
            mArrayPosition = null;
        }
        // Only the reference is dropped; the drawn polyline stays on the map, and the next
        // addGpsPoint starts a separate line.
        mCurrentRoutePolyline = null;
    }

    // ポイントのマルチ表示、レイヤー表示のクリア
    public void clearSubRoute() {
        // Hides the lines from addGpsList and addMultipleGpsList but keeps them on the map.
        if(mMap != null) {
            if(mSubRoutePolyline != null) {
                mSubRoutePolyline.setVisible(false);
            }

            if (mArraySubMultipleRoute != null) {
                for (Polyline subRoute : mArraySubMultipleRoute) {
                    subRoute.setVisible(false);
                }
            }
        }
    }
    // マーカー
    // スタンプボイスのクリア
    public void clearVoiceStampMarkerList() {
        // Removes each voice-stamp marker from the map and empties the list, which
        // setVoiceStampMarkerList does first.
        if(mArrayVoiceStampMarker != null) {
            for(Marker marker : mArrayVoiceStampMarker) {
                // Markerを削除
                marker.remove();
            }
            mArrayVoiceStampMarker.clear();
        }
    }

    // カメラの位置を取得
    public CameraPosition getCameraPosition() {
        // Returns null when there is no map.
        CameraPosition position = null;
        if (mMap != null) {
            position = mMap.getCameraPosition();
        }
        return position;
    }

    /**
     * Averages the visible region's south-west and north-east corners. For example, (35.0, 139.0)
     * and (35.2, 139.4) give a centre of (35.1, 139.2). Unlike most methods, this one assumes mMap
     * is set.
     */
    public LatLng getScreenCenterLatLng() {
        VisibleRegion region = mMap.getProjection().getVisibleRegion();
        double minLat = region.latLngBounds.southwest.latitude;
        double minLon = region.latLngBounds.southwest.longitude;
        double maxLat = region.latLngBounds.northeast.latitude;
        double maxLon = region.latLngBounds.northeast.longitude;

        return new LatLng((minLat + maxLat) / 2, (minLon + maxLon)/2);
    }

    /**
     * Returns the visible width in meters at index 0 and the height in meters at index 1.
     */
    public float[] getScreenMeterSize() {
        VisibleRegion region = mMap.getProjection().getVisibleRegion();
        double minLat = region.latLngBounds.southwest.latitude;
        double minLon = region.latLngBounds.southwest.longitude;
        double maxLat = region.latLngBounds.northeast.latitude;
        double maxLon = region.latLngBounds.northeast.longitude;

        // サイズ
        float meter[] = new float[2];
        // The width is measured along the southern edge, from the west corner to the east corner.
        Location.distanceBetween(minLat, minLon, minLat, maxLon, meter);
        float xMeter = meter[0];
        // The height is measured along the western edge; a span of 0.01 degrees of latitude gives
        // about 1110 m.
        Location.distanceBetween(minLat, minLon, maxLat, minLon, meter);
        float yMeter = meter[0];

        // distanceBetween also writes the initial bearing into index 1 of a two-element array, so
        // both entries are assigned only after the second call.
        meter[0] = xMeter;
        meter[1] = yMeter;

        return meter;
    }

    // パークの経路表示を取得する
    public boolean isRouteBitmapVisible() {
        // Returns false when no route bitmap has been set.
        boolean visible = false;
        if (mRouteOverlay != null) {
            visible = mRouteOverlay.isVisible();
        }
        return visible;
    }

    /**
     * Pans with animation and keeps the current zoom. Returns false only when there is no map.
     */
    public boolean moveCamera(LatLng position) {
        boolean moved = false;

        if (mMap != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLng(position);
            mMap.animateCamera(update);
            moved = true;
        }

        return moved;
    }

    // カメラを移動する
    public boolean moveCamera(LatLng position, float zoom) {
        // Animates to the position at the given zoom. Returns false only when there is no map.
        boolean moved = false;

        if (mMap != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);
            mMap.animateCamera(update);
            moved = true;
        }

        return moved;
    }

    // 一時停止中フラグ
    boolean mIsPausing = false;
    /**
     * Until resume, addGpsPoint ignores incoming points.
     */
    public void pause() {
        mIsPausing = true;
    }

    // ポップアップ
    // マーカーのポップアップを表示する
    public void popupMarker(ResultMapMarkerData markerData) {
        // Opens the info window of every voice-stamp marker whose data time stamp matches. The
        // index into mArrayVoiceStampMarker is correct only while mArrayMarkerData was last filled
        // by setVoiceStampMarkerList.
        if (mMap != null &&  markerData != null) {
            // データ表示位置のマーカーを探す
            for (int i = 0; i < mArrayMarkerData.size(); i++) {
                ResultMapMarkerData data = mArrayMarkerData.get(i);
                if(data.mTimeStamp == markerData.mTimeStamp) {
                    mArrayVoiceStampMarker.get(i).showInfoWindow();
                }
            }
        }
    }

    /**
     * Closes the current segment so that points after the pause start a new polyline.
     */
    public void resume() {
        mIsPausing = false;

        if (mArrayPolyLine == null) {
            mArrayPolyLine = new ArrayList<Polyline>();
        }
        // 今の表示を残す
        mArrayPolyLine.add(mCurrentRoutePolyline);
        // 現在のログを消す
        if (mArrayPosition != null) {
            // Emptying the points and dropping the polyline makes the next addGpsPoint start a
            // fresh line. For example, A and B, then pause, resume, C and D draw A-B and C-D with
            // no line across the pause.
            mArrayPosition.clear();
        }
        mCurrentRoutePolyline = null;

    }

    // 背景
    // ベースとなるグラウンドオーバーレイを設定する
    // Bitmap bitmap ... 設定するBitmap
    // float width ... ベースとなるBitmapの横サイズ(m)
    // float height ... ベースとなるBitmapの縦サイズ(m)
    // LatLng pos ... Bitmapを配置する座標
    public void setBackgroundImage(Bitmap bitmap, float width, float height, LatLng pos) {
        // A null pos leaves any existing background in place. width and height are meters on the
        // ground, and pos is the overlay's centre, since the default anchor is the middle.
        if (mMap != null && pos != null) {
            GroundOverlay lastOverlay = mBackgoundOverlay;
            BitmapDescriptor overlayRouteImg = BitmapDescriptorFactory.fromBitmap(bitmap);
            GroundOverlayOptions options = new GroundOverlayOptions();
            options.image(overlayRouteImg);
            options.position(pos, width, height);

            // The new overlay is added before the old one is removed, so the background never
            // disappears between the two steps.
            mBackgoundOverlay = mMap.addGroundOverlay(options);
            if (lastOverlay != null) {
                try {
                    // An IllegalArgumentException raised while removing the old overlay is logged
                    // and not rethrown, so the new overlay stays in place.
                    lastOverlay.remove();
                } catch (IllegalArgumentException e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    // 背景画像の表示を設定する
    public void setBackgroundImageVisible(boolean visible) {
        // Does nothing until setBackgroundImage has run.
        if (mMap != null &&mBackgoundOverlay != null) {
            mBackgoundOverlay.setVisible(visible);
        }
    }

    // カバーアート
    public void setCoverArtMarkerList(ArrayList<ResultMapMarkerData> arrayData) {
        // Entries missing a bitmap or a position are skipped.
        if (mMap != null && arrayData != null) {
            // データを消去
            mArrayCoverArtMarker.clear();
            mArrayMarkerData.clear();

            for (ResultMapMarkerData data : arrayData) {
                MarkerOptions markerOptions = new MarkerOptions();
                if (data.mBmp != null && data.getPos() != null) {
                    BitmapDescriptor descriptor =
                            BitmapDescriptorFactory.fromBitmap(data.mBmp);
                    markerOptions.position(data.getPos());
                    markerOptions.icon(descriptor);
                    markerOptions.title(data.getTitle());
                    markerOptions.anchor(0.5f, 0.5f);

                    // The data entry and its marker are added together, so their indexes match for
                    // updateCoverArtMarker.
                    mArrayMarkerData.add(data);
                    mArrayCoverArtMarker.add(mMap.addMarker(markerOptions));
                }
            }
        }
    }

    /**
     * Toggles every marker in the list, including any that clearCoverArtMarker has already taken
     * off the map.
     */
    public void setCoverArtMarkerVisible(boolean visible) {
        if (mArrayCoverArtMarker != null) {
            for(Marker marker :  mArrayCoverArtMarker) {
                marker.setVisible(visible);
            }
        }
    }

    /**
     * Valid data (a position and a bitmap) replaces the marker; anything else, null included,
     * removes it.
     */
    public void setCurrentPositionMarker(ResultMapMarkerData markerData) {
        if (mMap != null) {
            if (markerData != null && markerData.getPos() != null && markerData.mBmp != null) {
                Marker lastCurrentPositionMarker = mCurrentPositionMarker;

                MarkerOptions options = new MarkerOptions();
                BitmapDescriptor descriptor =
                        BitmapDescriptorFactory.fromBitmap(markerData.mBmp);
                options.position(markerData.getPos());
                options.icon(descriptor);
                options.draggable(false);
                options.title(markerData.getTitle());
                options.anchor(0.5f, 0.5f);

                // The new marker is added before the old one is removed, so the position icon
                // never blinks out.
                mCurrentPositionMarker = mMap.addMarker(options);

                if (lastCurrentPositionMarker != null) {
                    lastCurrentPositionMarker.remove();
                }
            } else if (mCurrentPositionMarker != null){
                mCurrentPositionMarker.remove();
                mCurrentPositionMarker = null;
            }
        }
    }

    //距離マーカーの設定
    public void setDistanceMarkerList(ArrayList<ResultMapMarkerData> markerData) {
        // Only the list is emptied here; use clearDistanceMarkerList first to take the old markers
        // off the map. A null list leaves no markers tracked.
        if(mMap != null) {
            mArrayDistanceMarker.clear();
            if (markerData != null) {
                for (ResultMapMarkerData data : markerData) {
                    // Only the position is checked; each entry's mBmp goes straight to fromBitmap.
                    if (data.getPos() != null) {
                        MarkerOptions options = new MarkerOptions();
                        BitmapDescriptor descriptor =
                                BitmapDescriptorFactory.fromBitmap(data.mBmp);
                        options.position(data.getPos());
                        options.icon(descriptor);
                        options.draggable(false);
                        options.title(data.getTitle());
                        options.anchor(0.5f, 0.5f);

                        mArrayDistanceMarker.add(mMap.addMarker(options));
                    }
                }
            }
        }
    }

    // 距離マーカーの表示
    public void setDistanceMarkerVisible(boolean visible) {
        if(mArrayDistanceMarker != null) {
            for(Marker marker :  mArrayDistanceMarker) {
                marker.setVisible(visible);
            }
        }
    }

    /**
     * Removes the previous route polyline even when the new list is null or empty, in which case
     * no route is drawn and the bounds keep their old value.
     */
    public void setGpsList(ArrayList<LatLng> arrayPosition) {
        if (mMap != null) {
            if(mCurrentRoutePolyline != null){
                mCurrentRoutePolyline.remove();
            }
            mCurrentRoutePolyline = null;
            // GPS情報変更
            if ( arrayPosition != null && arrayPosition.size() > 0 ) {
                // 外接矩形を算出する
                double maxLat = arrayPosition.get(0).latitude;
                double minLng = arrayPosition.get(0).longitude;
                double minLat = arrayPosition.get(0).latitude;
                double maxLng = arrayPosition.get(0).longitude;

                // スタート円追加
                LatLng startLatLng = arrayPosition.get(0);
                CircleOptions startOptions = new CircleOptions();
                startOptions.fillColor(Color.WHITE);
                startOptions.radius(mCircleRadius);
                startOptions.center(startLatLng);
                // The start and goal circles are kept in fields so the next call can remove them.
                if (mStartCircle != null) {
                    mStartCircle.remove();
                }
                // The circle is added only after the old one has been removed.
                mStartCircle = mMap.addCircle(startOptions);

                //　ゴール円追加
                LatLng stopLatLng = arrayPosition.get(arrayPosition.size()-1);
                CircleOptions stopOptions = new CircleOptions();
                stopOptions.fillColor(Color.WHITE);
                stopOptions.radius(mCircleRadius);
                stopOptions.center(stopLatLng);
                if (mEndCircle != null) {
                    mEndCircle.remove();
                }
                mEndCircle = mMap.addCircle(stopOptions);

                // 地図の表示ルート変更
                PolylineOptions options = new PolylineOptions();
                // No colour is set here, so the polyline uses the library default, black, unlike
                // the red and white lines elsewhere.
                options.width(mLineWidth);
                for (LatLng position : arrayPosition) {
                    options.add(position);
                    // 外接矩形を算出
                    maxLat = Math.max(maxLat, position.latitude);
                    // The bounds below take their west edge from minLng and their east edge from
                    // maxLng. For example, longitudes 139.70 and 139.75 give a west edge of 139.70
                    // and an east edge of 139.75.
                    minLng = Math.min(minLng, position.longitude);
                    minLat = Math.min(minLat, position.latitude);
                    maxLng = Math.max(maxLng, position.longitude);
                }

                // This whole-route polyline replaces the live-segment handle, so showRoute toggles
                // it.
                mCurrentRoutePolyline = mMap.addPolyline(options);
                mLatLngBounds =
                        new LatLngBounds(new LatLng(minLat, minLng),
                                new LatLng(maxLat, maxLng));
            }
        }
    }

    // ベースとなるグラウンドオーバーレイを設定する
    // Bitmap bitmap ... 設定するBitmap
    // float width ... ベースとなるBitmapの横サイズ(m)
    // float height ... ベースとなるBitmapの縦サイズ(m)
    // LatLng pos ... Bitmapを配置する座標
    public void setGroundOverlay(Bitmap bitmap, float width, float height, LatLng pos) {
        // Adds another overlay without removing earlier ones; clearGroundOverlay removes them all.
        if (mMap != null && pos != null) {
            BitmapDescriptor overlayRouteImg = BitmapDescriptorFactory.fromBitmap(bitmap);
            GroundOverlayOptions options = new GroundOverlayOptions();
            options.image(overlayRouteImg);
            options.position(pos, width, height);

            // The overlay handle is stored so that setGroundOverlayVisible and clearGroundOverlay
            // can reach it.
            mArrayGoundOverlay.add(mMap.addGroundOverlay(options));
        }
    }

    /**
     * Applies the same visibility to every stored overlay.
     */
    public void setGroundOverlayVisible(boolean visible) {
        if (mMap != null &&mArrayGoundOverlay != null) {
            for (GroundOverlay overlay : mArrayGoundOverlay) {
                overlay.setVisible(visible);
            }
        }
    }

    // 複数のセッションに対応
    public void setMultipleGpsList(ArrayList<ArrayList<LatLng>> arrayPositions) {
        // ルート表示
        if(mMap != null && arrayPositions != null && arrayPositions.size() > 0 ){
            // 0以外のGPSを作成する
            ArrayList<List<LatLng>> arrayValidPositions = new ArrayList<>();
            // Null and empty sessions are dropped, so every later step works only on sessions that
            // have points.
            for (ArrayList<LatLng> arrayPosition : arrayPositions) {
                if ( arrayPosition != null && arrayPosition.size() > 0) {
                    arrayValidPositions.add(arrayPosition);
                }
            }

            // 有効なGPSがある場合
            if (arrayValidPositions.size() > 0) {
                // 地図の表示ルート変更
                mArrayMultipleRoute.clear();

                // 外接矩形を算出する
                // マルチセッションの外接矩形
                double maxLat = -180;
                // The seeds are opposite extremes outside the latitude range, so the first point
                // replaces them. For example, sessions [(35.0,139.7)] and [(35.1,139.6)] give a
                // south-west corner of (35.0,139.6) and a north-east corner of (35.1,139.7).
                double minLng = 180;
                double minLat = 180;
                double maxLng = -180;

                // スタートのGPSをマーカー表示
                if (arrayValidPositions.get(0).size() > 0) {
                    LatLng pos = arrayValidPositions.get(0).get(0);
                    if (pos != null) {
                        MarkerOptions options = new MarkerOptions();
                        BitmapDescriptor descriptor =
                                BitmapDescriptorFactory.fromBitmap(mStartMarkerBitmap);
                        options.anchor(0.5f, 0.5f);
                        options.position(pos);
                        options.icon(descriptor);
                        options.position(pos);
                        // The start marker goes at the first point of the first session that has
                        // points.
                        mStartMarker = mMap.addMarker(options);
                    }
                }

                // 全セッションの外接矩形を算出
                for (int i = 0; i < arrayValidPositions.size(); i++) {
                    List<LatLng> arrayPosition = arrayValidPositions.get(i);
                    if (arrayPosition != null && !arrayPosition.isEmpty()) {
                        for (LatLng position : arrayPosition) {
                            // 外接矩形を算出
                            maxLat = Math.max(maxLat, position.latitude);
                            minLng = Math.min(minLng, position.longitude);
                            minLat = Math.min(minLat, position.latitude);
                            maxLng = Math.max(maxLng, position.longitude);
                        }
                    }
                }

                // 描画
                for (int i =0; i < arrayValidPositions.size(); i++) {
                    List<LatLng> arrayPosition = arrayValidPositions.get(i);

                    if(arrayPosition != null && arrayPosition.size() > 0) {
                        // セッション間の補間線の描画
                        // セッションの最初以外
                        if (i !=0 ) {
                            PolylineOptions options = new PolylineOptions();
                            options.color(Color.TRANSPARENT);
                            LatLng startPosition = arrayPosition.get(0);
                            options.add(startPosition);
                            mArrayMultipleRoute.add(mMap.addPolyline(options));
                        }

                        PolylineOptions options = new PolylineOptions();
                        options.color(Color.WHITE);
                        options.width(mLineWidth);
                        for (LatLng position : arrayPosition) {
                            options.add(position);
                        }
                        mArrayMultipleRoute.add(mMap.addPolyline(options));
                    }
                }

                // 終わりのGPSを表示
                for (int i = arrayValidPositions.size()-1; i >= 0; i--) {
                    List<LatLng> arrayPosition = arrayValidPositions.get(i);
                    if (arrayPosition != null && arrayPosition.size() > 0) {
                        LatLng pos = arrayPosition.get(arrayPosition.size() - 1);
                        if (pos != null) {
                            MarkerOptions options = new MarkerOptions();
                            BitmapDescriptor descriptor =
                                    BitmapDescriptorFactory.fromBitmap(mEndMarkerBitmap);
                            options.anchor(0.5f, 0.5f);
                            options.position(pos);
                            options.icon(descriptor);
                            options.position(pos);
                            mEndMarker = mMap.addMarker(options);
                        }
                        break;
                    }
                }

                // 外接矩形を設定する
                mLatLngBounds =
                        new LatLngBounds(new LatLng(minLat, minLng),
                                new LatLng(maxLat, maxLng));
            }
        }
    }

    // 追尾中の地図変更にコントローラーのリスナー設定
    public void setOnMapChangeListener(OnMapStateChangeListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        mListener = listener;
    }

    // Overlay
    // パークルートのBitmapを設定する
    public void setRouteBitmap(Bitmap bitmap, float width, float height, LatLng pos) {
        // Any earlier route bitmap is removed first, so only one exists at a time.
        if (mMap != null) {
            if(mRouteOverlay != null) {
                clearRouteBitmap();
            }

            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            GroundOverlayOptions options = new GroundOverlayOptions();
            options.image(descriptor);
            options.position(pos, width, height);
            // A z-index of 100 draws the route bitmap above overlays left at the default z-index
            // of 0, such as the background and ground overlays.
            options.zIndex(100);

            mRouteOverlay = mMap.addGroundOverlay(options);
        }
    }

    // パークの経路表示を設定する
    public void setRouteBitmapVisible(boolean visible) {
        // Does nothing until setRouteBitmap has run.
        if (mRouteOverlay != null) {
            mRouteOverlay.setVisible(visible);
        }
    }

    // マップの初期化
    @SuppressLint("MissingPermission")
    public void setUpMap(LatLng position, float zoom) {
        // アプリ内の私の位置の測位をoffにする
        if (mMap != null) {
            // Turns off the built-in location dot; showPositionMarker turns it back on with a
            // fixed location source.
            mMap.setMyLocationEnabled(false);
            mMap.setIndoorEnabled(false);

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setTrafficEnabled(false);

            if(position != null) {
                // Jumps without animation, unlike the moveCamera methods. A null position leaves
                // the camera where the map put it.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
            }

            // リスナーを設定 カメラの変更、マーカーのクリック
            mMap.setOnCameraChangeListener(mCameraListener);
            mMap.setOnInfoWindowClickListener(mInfoWindowListener);
            mMap.setOnMarkerClickListener(mVoiceMarkerClickListener);

            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);

            // Seeds mLastZoom so that mCameraListener can tell when a camera change alters the
            // zoom.
            mLastZoom = zoom;
        }
    }

    public void setVoiceStampMarkerList(ArrayList<ResultMapMarkerData> arrayData) {
        // Removes the old voice-stamp markers from the map before adding the new ones.
        if(mMap != null) {
            // データを消去
            clearVoiceStampMarkerList();
            // Emptying the shared data list means cover-art index matching no longer applies until
            // setCoverArtMarkerList runs again.
            mArrayMarkerData.clear();
            if (arrayData != null) {
                for (ResultMapMarkerData data : arrayData) {

                    if (data.getPos() != null && data.getBmp() != null) {
                        // An IllegalStateException from one entry is logged, and the loop goes on
                        // with the next entry.
                        try {
                            MarkerOptions markerOptions = new MarkerOptions();
                            BitmapDescriptor descriptor =
                                    BitmapDescriptorFactory.fromBitmap(data.mBmp);
                            markerOptions.position(data.getPos());
                            markerOptions.icon(descriptor);

                            mArrayMarkerData.add(data);
                            mArrayVoiceStampMarker.add(mMap.addMarker(markerOptions));
                        } catch (IllegalStateException e) {
                            Logger2.logException(e);
                        }
                    }
                }
            }
        }
    }

    // スタンプボイスの表示
    public void setVoiceStampMarkerVisible(boolean visible) {
        // Toggles every voice-stamp marker; mVoiceMarkerClickListener checks the first one's
        // visibility before it reports taps.
        if(mArrayVoiceStampMarker != null) {
            for(Marker marker :  mArrayVoiceStampMarker) {
                marker.setVisible(visible);
            }
        }
    }

    // 現在地の表示
    @SuppressLint("MissingPermission")
    public void showPositionMarker(final LatLng pos) {
        // Turns on the built-in location dot, fed by a source that reports only pos.
        if (mMap != null) {
            // 現在地の設定
            mMap.setLocationSource(new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    // When the map activates the source, it reports pos once with accuracy 0, so
                    // no accuracy circle is drawn around the dot.
                    Location location = new Location("MyLocation");
                    location.setLatitude(pos.latitude);
                    location.setLongitude(pos.longitude);
                    location.setAccuracy(0);
                    onLocationChangedListener.onLocationChanged(location);
                }

                @Override
                public void deactivate() {

                }
            });
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Toggles the live or whole-route polyline and the multi-session lines. Lines from addGpsList,
     * addMultipleGpsList and earlier paused segments are left alone.
     */
    public void showRoute(boolean show) {
        if (mMap != null) {
            // GPS情報
            if (mCurrentRoutePolyline != null) {
                mCurrentRoutePolyline.setVisible(show);
            }

            // マルチセッションのGPS情報
            if (mArrayMultipleRoute != null) {
                for (Polyline polyline : mArrayMultipleRoute) {
                    polyline.setVisible(show);
                }
            }
        }
    }

    /**
     * Unlike setVoiceStampMarkerVisible, this only runs when a map is set.
     */
    public void showVoiceStampMarkers(boolean show) {
        if (mMap != null) {
            for (Marker marker : mArrayVoiceStampMarker) {
                marker.setVisible(show);
            }
        }
    }

    /**
     * Swaps the icon of each cover-art marker whose data time stamp matches. This works only while
     * mArrayMarkerData was last filled by setCoverArtMarkerList.
     */
    public void updateCoverArtMarker(ResultMapMarkerData markerData) {
        if (mArrayCoverArtMarker != null && mArrayCoverArtMarker.size() > 0) {
            int count = mArrayMarkerData.size();
            // マーカーをアップデートする
            for (int i = 0; i < count; i++) {
                ResultMapMarkerData data = mArrayMarkerData.get(i);
                if (data.getTimeStamp() == markerData.getTimeStamp()) {
                    mArrayCoverArtMarker.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(markerData.mBmp));
                }
            }
        }
    }

    // リスナー
    GoogleMap.OnMarkerClickListener mVoiceMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        // Returning true consumes every marker tap, so the map neither opens an info window nor
        // centres on the marker by default.
        @Override
        public boolean onMarkerClick(Marker marker) {
            boolean result = true;
            if (mListener != null && mArrayVoiceStampMarker != null) {
                int count = mArrayVoiceStampMarker.size();
                // The first voice-stamp marker's visibility stands for the whole list; while it is
                // hidden, taps are not reported.
                if (count > 0 && mArrayVoiceStampMarker.get(0).isVisible()) {
                    int targetValue = -1;
                    for (int i = 0; i < count; i++) {
                        // Finds the tapped marker's position in the list; taps on other markers
                        // leave the index at -1, and nothing is reported.
                        if (mArrayVoiceStampMarker.get(i).equals(marker)) {
                            targetValue = i;
                            break;
                        }
                    }
                    if (targetValue >= 0) {
                        mListener.onMarkerClicked(targetValue);
                    }
                }
            }
            return result;
        }
    };

    // カメラの位置の変更の処理
    GoogleMap.OnCameraChangeListener mCameraListener =
            new GoogleMap.OnCameraChangeListener() {
                // Caps the zoom at 18 whenever a change alters the zoom to a value above it.
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // For example, pinching from zoom 17 to 19.5 moves the camera back to 18 at
                    // the same centre. The resulting change reports 18, which is not above 18, so
                    // no further snap follows.
                    if (cameraPosition.zoom != mLastZoom && cameraPosition.zoom > 18) {
                        // 強制的にカメラを戻す
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target,18));
                    }

                    // The listener gets the unclamped position and zoom (19.5 in the example)
                    // before the snapped change arrives.
                    if(mListener != null) {
                        mListener.onCameraChanged(cameraPosition.target, cameraPosition.zoom);
                    }

                    // Stores the zoom so the next change is compared against it.
                    mLastZoom = cameraPosition.zoom;
                }
            };

    /**
     * Reports every info-window tap with index 0 instead of the tapped marker's index.
     */
    GoogleMap.OnInfoWindowClickListener mInfoWindowListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            if(mListener != null) {
                mListener.onInfoWindowClicked(0);
            }
        }
    };

}
