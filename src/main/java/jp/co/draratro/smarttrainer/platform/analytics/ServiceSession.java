package jp.co.draratro.smarttrainer.platform.analytics;

import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.protocol.SyncCallback;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncListener;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

/**
 * Account and package sync session. Most calls report their outcome as a SyncError code.
 * download and downloadObjects also deliver responses through their callbacks.
 */
public interface ServiceSession {

    SyncError download(String key, SyncCallback<GetResponse> callback);

    SyncError syncAccounts(List<PropertyRecord> records, ClientHolder holder);

    SyncError refreshAccount(PropertyRecord account);

    void reset();

    void downloadPackages(boolean force, AbstractSyncRepository[] range, SyncListener listener);

    SyncError fetchStatus();

    SyncError downloadObjects(String id, SyncCallback<ListResponse> callback);

    boolean isActive();
}
