/*
 * Each operation takes a typed request, a listener or callback, and an opaque context, and returns
 * a Future of the matching response. get and delta take a SyncCallback, while delete, update,
 * create and fetchUsn take a plain SyncListener. Only updateAsync and createAsync declare checked
 * exceptions: this package's SyncException and IOException.
 */
package com.draratro.csx.protocol;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * Service facade for SyncRequest.
 * All method accepts SyncRequest.
 */
public interface SyncService2 {

    Future<GetResponse> getAsync(GetRequest request,
            SyncCallback<GetResponse> callback, Object context);

    Future<DeleteResponse> deleteItem(DeleteRequest request,
            SyncListener<DeleteResponse> listener, Object context);

    Future<UpdateResponse> updateAsync(UpdateRequest request,
            SyncListener<UpdateResponse> listener, Object context)
            throws SyncException, IOException;

    Future<DeltaResponse> deltaAsync(DeltaRequest request,
            SyncCallback<DeltaResponse> callback, Object context);

    Future<CreateResponse> createAsync(CreateRequest request,
            SyncListener<CreateResponse> listener, Object context)
            throws SyncException, IOException;

    Future<GetLastUsnResponse> fetchUsn(GetLastUsnRequest request,
            SyncListener<GetLastUsnResponse> callback, Object context);
}
