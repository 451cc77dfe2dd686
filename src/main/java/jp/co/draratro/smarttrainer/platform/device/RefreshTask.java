package jp.co.draratro.smarttrainer.platform.device;

class RefreshTask implements Runnable {

    RefreshTask(DeviceServiceSensorListener listener) {
        this.listener = listener;
    }

    final DeviceServiceSensorListener listener;

    @Override
    public void run() {
        // Triggered by the sensor listener's start(). It tells the sensor listeners that the sensors started.
        this.listener.service.startSensors();
    }

}
