/*
 * Connection callback that BaseWorkoutController installs in init: when the running service binds,
 * it attaches the controller's service listener and sends message 400. Unbinding is ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class StartWorkoutListener implements ServiceConnectionListener {
    
    BaseWorkoutController controller;
    
    StartWorkoutListener(BaseWorkoutController controller) {
        this.controller = controller;
    }

    @Override
    public void onBound() {
        controller.workoutService.addListener(controller.serviceListener);
        controller.sendMessage(400);
    }

    @Override
    public void onUnbound() {
        
    }
}
