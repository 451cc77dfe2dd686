/*
 * Deferred check that postBondCheck schedules one second after a bond, A2DP or headset event. It
 * reads the headset and A2DP priority state of the captured device through the manager captured
 * when it was posted.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.BluetoothDevice;

class BondCheckTask
  implements Runnable
{
  final BluetoothProfileManager helper;
  final BluetoothDevice device;
  final BluetoothDeviceService service;

  BondCheckTask(BluetoothDeviceService paramBluetoothDeviceService, BluetoothProfileManager paramBluetoothProfileManager, BluetoothDevice paramBluetoothDevice)
  {
    this.service = paramBluetoothDeviceService;
    this.helper = paramBluetoothProfileManager;
    this.device = paramBluetoothDevice;
  }

  public void run()
  {
    // A connected headset without A2DP priority is reported through onMediaAudioOff. Otherwise
    // nothing happens.
    if ((this.helper.isHeadsetConnected(this.device)) && (!this.helper.hasA2dpPriority(this.device)))
      this.service.onMediaAudioOff();
  }
}
