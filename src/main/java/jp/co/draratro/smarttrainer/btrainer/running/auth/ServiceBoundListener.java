/*
 * Finishes the controller's setup once the device service is bound: it posts SERVICE_BOUND, then
 * registers the owner's six listeners with the client, reading the owner's package-private fields
 * directly.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class ServiceBoundListener implements ServiceConnectionListener {
    final RunningDeviceController owner;

    ServiceBoundListener(RunningDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void onBound() {
        owner.deviceServiceBound();
        owner.mDeviceManager.addListener(owner.mDeviceConnectionListener);
        owner.mDeviceManager.addStatusListener(owner.mDeviceEventListener);
        owner.mDeviceManager.addSensorListener(owner.mSensorEventListener);
        owner.mDeviceManager.addWorkoutListener(owner.mWorkoutEventListener);
        owner.mDeviceManager.addDataListener(owner.mLoggingDataEventListener);
        owner.mDeviceManager.addTwelveToneListener(owner.mTwelveToneAnalyzeListener);
    }

    /**
     * Nothing is removed here; the listeners stay registered until the owner's release removes
     * them.
     */
    @Override
    public void onUnbound() {
    }
}
