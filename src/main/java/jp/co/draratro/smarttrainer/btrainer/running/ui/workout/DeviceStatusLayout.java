/*
 * Compound view that inflates the device status layout into itself and shows battery, GPS and
 * heart-rate icons for a connected device. Every constructor runs init, so the icon fields are set
 * whichever constructor is used, including the two-argument one used when inflating from XML. Each
 * call to update reads all three statuses from one DeviceInfo, makes every icon visible and passes
 * the status on; nothing here hides an icon again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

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

/**
 * センサーの状態を表示するレイアウトクラス

 */
public class DeviceStatusLayout extends LinearLayout {
    
    LinearLayout mLayout;
    GpsStatusIconLayout mIconGPS;
    HeartRateStatusIconLayout mStatusIconHeartRate;
    BatteryStatusIcon mStatusIconBattery;
    
    public DeviceStatusLayout(Context context) {
        super(context);
        init(context);
    }

    public DeviceStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns the root, so mLayout is this view itself.
        mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_sync_device_status, this);
        mIconGPS = (GpsStatusIconLayout) mLayout.findViewById(R.id.imageViewIconGps);
        mStatusIconHeartRate = (HeartRateStatusIconLayout) mLayout.findViewById(R.id.imageViewIconHr);
        mStatusIconBattery = (BatteryStatusIcon) mLayout.findViewById(R.id.imageViewIconBattery);
    }
    
    private void updateBatteryStatus(DeviceInfo deviceInfo) {
        // The battery icon is given the model code as well as the level, so how a level is drawn
        // can depend on the device model.
        int modelCode = deviceInfo.getModelCode();
        BatteryLevel batteryLevel = deviceInfo.getBatteryLevel();
        mStatusIconBattery.setVisibility(View.VISIBLE);
        mStatusIconBattery.setBatteryStatus(modelCode, batteryLevel);
    }
    
    private void updateGpsStatus(DeviceInfo deviceInfo) {
        int gpsStatus = deviceInfo.getGpsStatus();
        mIconGPS.setVisibility(View.VISIBLE);
        mIconGPS.setGpsStatus(gpsStatus);
    }
    
    private void updateHeartRateStatus(DeviceInfo deviceInfo) {
        
        int heartRateStatus = deviceInfo.getHeartRateStatus();
        mStatusIconHeartRate.setVisibility(View.VISIBLE);
        mStatusIconHeartRate.setHeartRateStatus(heartRateStatus);
    }

    /**
     * deviceInfo must not be null, since every step reads from it straight away.
     */
    public void update(DeviceInfo deviceInfo) {
        updateBatteryStatus(deviceInfo);
        updateGpsStatus(deviceInfo);
        updateHeartRateStatus(deviceInfo);
    }
}
