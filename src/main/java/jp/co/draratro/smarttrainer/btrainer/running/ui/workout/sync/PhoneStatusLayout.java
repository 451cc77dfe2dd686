/*
 * Shows the phone's own GPS status. It inflates a layout into this view, finds the GPS icon by ID,
 * and update copies the location status from a SensorStatus into that icon, making the icon
 * visible.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.GpsStatusIconLayout;
import jp.co.draratro.smarttrainer.platform.sensor.SensorStatus;

public class PhoneStatusLayout extends LinearLayout {
	
	LinearLayout mLayout;
	GpsStatusIconLayout mIconGPS;
	
	public PhoneStatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}


	public PhoneStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public PhoneStatusLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

        LayoutInflater inflate = LayoutInflater.from(context);

        // Inflating with this as the root attaches the layout's views here and returns this view.
        // The layout must contain imageViewIconGps of type GpsStatusIconLayout.
        mLayout = (LinearLayout)inflate.inflate(R.layout.layout_sync_phone_status,this);
        mIconGPS = (GpsStatusIconLayout)mLayout.findViewById(R.id.imageViewIconGps);
    }
        
	private void updateGpsStatus(SensorStatus mSensorStatus){
		int GpsStatus = mSensorStatus.getLocationStatus();
		
		mIconGPS.setVisibility(View.VISIBLE);
		mIconGPS.setGpsStatus(GpsStatus);
	}
	
	/**
	 * mSensorStatus must be non-null. The GPS icon is made visible on every call.
	 */
	public void update(SensorStatus mSensorStatus){
		updateGpsStatus(mSensorStatus);
	}

}
