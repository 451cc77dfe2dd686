package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.protocol.ah;
import com.draratro.csx.protocol.p;
import com.draratro.csx.storage.client.object.n;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.analytics.ClientHolder;

/**
 * Collects records into the caller's accounts list and answers true to every query.
 */
class SyncCallback implements ah<p> {
    final SyncController controller;
    final ClientHolder resultProvider;
    final List accounts;

    SyncCallback(SyncController controller, ClientHolder resultProvider, List accounts) {
        this.controller = controller;
        this.resultProvider = resultProvider;
        this.accounts = accounts;
    }

    @Override
    public n b(p response, Object context) {
        // Credentials for the request come from the holder passed to syncAccounts().
        return resultProvider.getCredentials();
    }

    @Override
    public boolean a(n item, p response, Object context) {
        return true;
    }

    @Override
    public boolean b(n item, p response, Object context) {
        // The item must be a PropertyRecord, and accounts must be mutable, or add fails.
        accounts.add((PropertyRecord) item);
        return true;
    }

    @Override
    public void a(p response, Object context) {

    }

    @Override
    public boolean c(p response, Object context) {
        return true;
    }

    /**
     * Failures are not handled here.
     */
    @Override
    public void a(Throwable e, p response, Object context) {

    }
}
