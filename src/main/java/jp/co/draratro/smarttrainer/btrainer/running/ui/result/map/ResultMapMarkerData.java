/*
 * Groups the image, LatLng position, title and long timestamp of one marker on the result map;
 * each getter and setter reads or replaces a single field with no checks, so null values pass
 * through unchanged.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

/**
 * Mutable holder for one map marker: timestamp, bitmap, position and title string, each
 * stored as passed.
 */
public class ResultMapMarkerData {
    long mTimeStamp;
    Bitmap mBmp;
    LatLng mPos;
    String mTitle;

    public ResultMapMarkerData(long tmStmp, Bitmap bmp, LatLng pos ,String title) {
        mTimeStamp = tmStmp;
        mBmp = bmp;
        mPos = pos;
        mTitle = title;
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    public LatLng getPos() {
        return mPos;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setBmp(Bitmap bmp) {
        mBmp = bmp;
    }

    public void setPos(LatLng pos) {
        mPos = pos;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
