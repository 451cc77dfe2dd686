package com.draratro.csx.protocol;

import java.util.concurrent.Future;

/**
 * Sync service with two more list calls; each takes a request, callback and context and returns a
 * response Future.
 */
public interface SensorSyncService extends SyncService2 {
    Future<SessionResponse> listPropertiesAsync(PropertyListRequest request,
            SyncCallback<SessionResponse> callback, Object context);

    Future<ListResponse> listSensorDataBagAsync(ListSenserDataBagRequest request,
            SyncCallback<ListResponse> callback, Object context);

}
