/*
 * Runnable that hands its byte array, kept by reference and not copied, to onProfileReceived() of
 * the poster's service when run.
 */
package jp.co.draratro.smarttrainer.platform.device;

class DispatchBytes implements Runnable {

    DispatchBytes(DeviceValueEventPoster service, byte[] bytes) {
        this.service = service;
        this.bytes = bytes;
    }

    final DeviceValueEventPoster service;
    final byte[] bytes;

    @Override
    public void run() {
        this.service.service.onProfileReceived(this.bytes);
    }

}
