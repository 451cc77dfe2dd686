/*
 * Runs 500 ms after reconnectIfNeeded to resume a connection for a known address, writing directly
 * into the service's package-private fields.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.BluetoothAdapter;

class DelayedConnectTask
  implements Runnable
{
  final BluetoothDeviceService service;
  final String address;
  final BluetoothProfileManager helper;
  final String name;

  DelayedConnectTask(BluetoothDeviceService paramBluetoothDeviceService, String paramString1, BluetoothProfileManager paramBluetoothProfileManager, String paramString2)
  {
    this.service = paramBluetoothDeviceService;
    this.address = paramString1;
    this.helper = paramBluetoothProfileManager;
    this.name = paramString2;
  }

  public void run()
  {
    // service.device is replaced even when no run restarts. With neither profile connected, only a
    // bond check is scheduled; otherwise the step becomes STATE_INIT and advance() starts over.
    this.service.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.address);
    if ((!this.helper.isA2dpConnected(this.service.device)) && (!this.helper.isHeadsetConnected(this.service.device)))
      this.service.postBondCheck(this.service.device);
    else {
      this.service.state = BluetoothStep.STATE_INIT;
      this.service.address = this.address;
      this.service.advance();
    }
  }
}
