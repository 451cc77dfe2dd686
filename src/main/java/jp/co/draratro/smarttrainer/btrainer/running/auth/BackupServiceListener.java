/*
 * Reacts to the running service connection for WorkoutServiceController: on bind it attaches the
 * controller's event listener to the service and sends message 2001; unbinding is ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class BackupServiceListener implements ServiceConnectionListener {
    
    WorkoutServiceController controller;
    
    BackupServiceListener(WorkoutServiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onBound() {
        controller.service.addListener(controller.serviceListener);
        controller.sendMessage(2001);
    }

    @Override
    public void onUnbound() {
    }
}
