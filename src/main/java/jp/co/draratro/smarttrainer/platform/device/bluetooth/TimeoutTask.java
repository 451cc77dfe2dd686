/*
 * Posted by connect() for 20 s. If the run has not reached STATE_COMPLETE by then, it reports
 * onDisconnected and finishes.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

class TimeoutTask
  implements Runnable
{
  final BluetoothDeviceService service;

  TimeoutTask(BluetoothDeviceService paramBluetoothDeviceService)
  {
    this.service = paramBluetoothDeviceService;
  }

  public void run()
  {
    if (this.service.state != BluetoothStep.STATE_COMPLETE) {
      this.service.onDisconnected(this.service.address);
      this.service.finish();
    }
  }
}
