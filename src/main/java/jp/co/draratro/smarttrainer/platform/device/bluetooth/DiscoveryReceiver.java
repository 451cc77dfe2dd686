/*
 * Handles discovery broadcasts for BluetoothDeviceService and shares its scanPending and
 * discoveryDone flags. Each found device is posted as a name/address pair, and a started scan adds
 * the bonded devices. A finished scan either starts one follow-up scan or ends scanning.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiscoveryReceiver extends BroadcastReceiver
{
  final BluetoothDeviceService service;

  DiscoveryReceiver(BluetoothDeviceService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent != null) {
      String action = intent.getAction();
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (device != null)
          this.service.postStringPair(device.getName(), device.getAddress());
      }
      else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        // discoveryDone false marks the finish of a scan that registerDiscovery cancelled, so one
        // new scan starts with both flags set, and the next finish unregisters.
        if (!this.service.discoveryDone)
        {
          this.service.getBluetoothManager().startDiscovery();
          this.service.discoveryDone = true;
          this.service.scanPending = true;
        }
        else {
          if (this.service.scanPending)
            this.service.notifyDataStopped();
          this.service.unregisterReceiver(this.service.discoveryReceiver);
        }
      }
      else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
        this.service.addBondedDevices();
    }
  }
}
