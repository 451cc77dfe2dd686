/*
 * Posted by advance() 2.5 s after a failed A2DP connect; it repeats checkConnection unless the run
 * has finished meanwhile.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

class RetryTask
  implements Runnable
{
  final BluetoothDeviceService service;
  final BluetoothProfileManager helper;

  RetryTask(BluetoothDeviceService basic, BluetoothProfileManager helper)
  {
    this.service = basic;
    this.helper = helper;
  }

  public void run()
  {
    if (this.service.state != BluetoothStep.STATE_COMPLETE)
      this.service.checkConnection(this.helper);
  }
}
