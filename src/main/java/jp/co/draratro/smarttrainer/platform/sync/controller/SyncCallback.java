/*
 * Collects the property records of a list request into the caller's list. For each item it makes a
 * fresh record from the holder, accepts it, and appends it once its response arrives. Every accept
 * and continue check answers true, so no item is rejected and the listing is never asked to stop.
 * The success and failure hooks do nothing, which leaves syncAccounts to read the status from the
 * future.
 */
package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.storage.client.object.ObjectOptions;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.analytics.ClientHolder;

class SyncCallback implements com.draratro.csx.protocol.SyncCallback<ListResponse> {
    final SyncController controller;
    final ClientHolder recordFactory;
    final List accounts;

    SyncCallback(SyncController controller, ClientHolder recordFactory, List accounts) {
        this.controller = controller;
        this.recordFactory = recordFactory;
        this.accounts = accounts;
    }

    @Override
    public ObjectOptions buildRequest(ListResponse response, Object context) {
        // The record for each account comes from the holder passed to syncAccounts().
        return recordFactory.createRecord();
    }

    @Override
    public boolean onResult(ObjectOptions item, ListResponse response, Object context) {
        return true;
    }

    @Override
    public boolean onResponse(ObjectOptions item, ListResponse response, Object context) {
        // The raw list is the caller's accounts list; the cast throws ClassCastException if the
        // holder produced something other than a PropertyRecord.
        accounts.add((PropertyRecord) item);
        return true;
    }

    @Override
    public void onSuccess(ListResponse response, Object context) {

    }

    @Override
    public boolean shouldContinue(ListResponse response, Object context) {
        return true;
    }

    @Override
    public void onFailure(Throwable e, ListResponse response, Object context) {

    }
}
