package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.protocol.aj;

/**
 * Ignores both completion and failure. refreshAccount() reads the result from the returned future.
 */
class NoOpCallback implements com.draratro.csx.b.a.c.b<aj> {
    final SyncController controller;

    NoOpCallback(SyncController controller) {
        this.controller = controller;
    }

    @Override
    public void a(aj response, Object context) {

    }

    @Override
    public void a(Throwable e, aj response, Object context) {

    }
}
