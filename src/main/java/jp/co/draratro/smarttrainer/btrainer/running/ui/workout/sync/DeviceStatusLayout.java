/*
 * Shows a connected device's status as three icons: battery, GPS and heart rate. init inflates the
 * layout into this view and looks up the three icons by ID. update then reads the matching values
 * from a DeviceInfo, passes each to its icon, and makes each icon visible.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.BatteryStatusIcon;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.GpsStatusIconLayout;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.HeartRateStatusIconLayout;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevel;

public class DeviceStatusLayout extends LinearLayout {

	LinearLayout mLayout;

	GpsStatusIconLayout mIconGPS;
	HeartRateStatusIconLayout mStatusIconHeartRate;
	BatteryStatusIcon mStatusIconBattery;
	

	public DeviceStatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	public DeviceStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public DeviceStatusLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

        LayoutInflater inflate = LayoutInflater.from(context);

        // With a non-null root, inflate attaches the layout's views to this view and returns the
        // root itself, so mLayout refers to this view.
        mLayout = (LinearLayout)inflate.inflate(R.layout.layout_sync_device_status,this);

        // The layout must contain these IDs with these view types. Otherwise a field is null, or
        // the cast throws ClassCastException.
        mIconGPS = (GpsStatusIconLayout)mLayout.findViewById(R.id.imageViewIconGps);
        mStatusIconHeartRate = (HeartRateStatusIconLayout)mLayout.findViewById(R.id.imageViewIconHr);
        mStatusIconBattery = (BatteryStatusIcon)mLayout.findViewById(R.id.imageViewIconBattery);
    }
	
	/**
	 * The battery icon needs the model code together with the level to pick its display.
	 */
	private void updateBatteryStatus(DeviceInfo mDeviceInfo){
        int modelCode = mDeviceInfo.getModelCode();
        BatteryLevel batteryLevel = mDeviceInfo.getBatteryLevel();
        	

        mStatusIconBattery.setVisibility(View.VISIBLE);
    	mStatusIconBattery.setBatteryStatus(modelCode, batteryLevel);
	}
	
	private void updateGpsStatus(DeviceInfo mDeviceInfo){
        int GpsStatus = mDeviceInfo.getGpsStatus();
        	
		mIconGPS.setVisibility(View.VISIBLE);
		mIconGPS.setGpsStatus(GpsStatus);
	}
	
	private void updateHeartRateStatus(DeviceInfo mDeviceInfo){
        int heartRateStatus = mDeviceInfo.getHeartRateStatus();
        	
        mStatusIconHeartRate.setVisibility(View.VISIBLE);
    	mStatusIconHeartRate.setHeartRateStatus(heartRateStatus);
	}

	/**
	 * mDeviceInfo must be non-null. Each call updates the icons in a fixed order (battery, GPS,
	 * heart rate) and leaves all three visible, even if one was hidden elsewhere.
	 */
	public void update(DeviceInfo mDeviceInfo){
		updateBatteryStatus(mDeviceInfo);
		updateGpsStatus(mDeviceInfo);
		updateHeartRateStatus(mDeviceInfo);
	}
	
}
