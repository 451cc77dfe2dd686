/*
 * Connection callback for MusicController's music store. On bind it registers the owner's event
 * listener and data callback, then sends MSG_INIT. On unbind it does nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

class BaseEventListener implements ServiceConnectionListener {
    final MusicController owner;

    BaseEventListener(MusicController owner) {
        this.owner = owner;
    }

    @Override
    public void onBound() {
        owner.musicStore.addListener(owner.musicListener);
        owner.musicStore.setCallback(owner.musicDataListener);

        owner.sendMessage(MusicController.MSG_INIT);
    }

    @Override
    public void onUnbound() {

    }
}
