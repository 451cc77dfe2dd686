/*
 * Runnable that delivers its stored ProfileRequestType to onProfileCommand() of the poster's
 * service when run; the event is fixed at construction.
 */
package jp.co.draratro.smarttrainer.platform.device;

class ProfileRequestDispatch implements Runnable {

    ProfileRequestDispatch(DeviceValueEventPoster service, ProfileRequestType event) {
        this.service = service;
        this.event = event;
    }

    final DeviceValueEventPoster service;
    final ProfileRequestType event;

    @Override
    public void run() {
        this.service.service.onProfileCommand(this.event);
    }

}
