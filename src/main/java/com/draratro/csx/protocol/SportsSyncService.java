package com.draratro.csx.protocol;

import java.util.concurrent.Future;

/**
 * Sync service adding one list call for sports properties, answered through a ListResponse Future.
 */
public interface SportsSyncService extends SyncService2 {
    Future<ListResponse> listSportsPropertyAsync(ListSportsPropertyRequest request,
            SyncCallback<ListResponse> callback, Object context);

}
