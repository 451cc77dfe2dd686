package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.service.RunningServiceClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

/**
 * Binds the running service client in init and unbinds it on release.
 */
public class ServiceController extends HandlerHolder {

    private RunningServiceClient runningServiceClient = new RunningServiceClient();

    public boolean hasLocation() {
        return runningServiceClient.hasLocation();
    }

    @Override
    public void init(Context context) {
        runningServiceClient.bind(context);
    }

    @Override
    public void release(Context context) {
        // Here the handler is released before the service is unbound, which is the opposite order
        // from SensorController and SyncManager.
        super.release(context);
        runningServiceClient.unbind(context);
    }
}
