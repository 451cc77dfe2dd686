/*
 * Forwards the server communication service's connection events to VoiceContentController: binding
 * first calls deviceServiceBound and then sends MESSAGE_SERVER_SERVICE_BOUND, while unbinding only
 * sends MESSAGE_SERVER_SERVICE_UNBOUND.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class DeviceServiceListener implements ServiceConnectionListener {
    
    VoiceContentController service;
    
    DeviceServiceListener(VoiceContentController service) {
        this.service = service;
    }

    @Override
    public void onBound() {
        service.deviceServiceBound();
        service.sendMessage(VoiceContentController.MESSAGE_SERVER_SERVICE_BOUND);
    }

    @Override
    public void onUnbound() {
        service.sendMessage(VoiceContentController.MESSAGE_SERVER_SERVICE_UNBOUND);
    }
}
