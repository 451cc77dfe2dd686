package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

/**
 * Mutable holder for one map marker: timestamp, bitmap, position and subscription string, each
 * stored as passed.
 */
public class ResultMapMarkerData {
    long mTimeStamp;
    Bitmap mBmp;
    LatLng mPos;
    String mSubscription;

    public ResultMapMarkerData(long tmStmp, Bitmap bmp, LatLng pos ,String subscription) {
        mTimeStamp = tmStmp;
        mBmp = bmp;
        mPos = pos;
        mSubscription = subscription;
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    public LatLng getPos() {
        return mPos;
    }

    public String getSubscription() {
        return mSubscription;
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

    public void setSubscription(String subscription) {
        mSubscription = subscription;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
