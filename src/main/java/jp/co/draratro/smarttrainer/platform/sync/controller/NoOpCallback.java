/*
 * Listener for update requests that ignores both success and failure, so refreshAccount in
 * SyncController learns the outcome only from the future that the update call returns.
 */
package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UpdateResponse;

class NoOpCallback implements SyncListener<UpdateResponse> {
    final SyncController controller;

    NoOpCallback(SyncController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(UpdateResponse response, Object context) {

    }

    @Override
    public void onFailure(Throwable e, UpdateResponse response, Object context) {

    }
}
