/*
 * Receives the profile proxies requested in BluetoothProfileManager's constructor and stores or
 * clears them on the owner. This is how the owner's a2dp and headset fields become non-null, and
 * how they return to null when a profile service goes away. Profiles other than A2DP and HEADSET
 * are ignored.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class ProfileListener implements BluetoothProfile.ServiceListener {

    final BluetoothProfileManager owner;

    ProfileListener(BluetoothProfileManager owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.A2DP) {
            owner.a2dp = (BluetoothA2dp) proxy;
        } else if (profile == BluetoothProfile.HEADSET) {
            owner.headset = (BluetoothHeadset) proxy;
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.A2DP) {
            owner.a2dp = null;
        } else if (profile == BluetoothProfile.HEADSET) {
            owner.headset = null;
        }
    }
}
