/*
 * Syncs property records under "/api/1/properties/" followed by the id given to the constructor,
 * so one instance serves one id. Each request builds a ResponseFuture and a handler around it and
 * gathers parameters. It then registers the future with the web client from DeleteRequestManager
 * to get a RequestId and calls sendRequest. Updates and creates send a JSON body from
 * buildPropertiesBody, while reads, deltas and lists use overloads with no body. Unlike the files
 * endpoint, there is no size check and no multipart form.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.http.mime.ByteChain;
import com.draratro.csx.http.mime.JsonWriter;
import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectContentInfo;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.DeleteRequest;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.DeltaRequest;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.GetLastUsnRequest;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.protocol.ListSportsPropertyRequest;
import com.draratro.csx.protocol.SportsSyncService;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.protocol.UpdateResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class PropertiesEndpoint extends SyncApiClient implements SportsSyncService {

    /**
     * The id is appended as is: "abc" gives "/api/1/properties/abc", and a null id gives
     * "/api/1/properties/null" through string concatenation.
     */
    public PropertiesEndpoint(String id) {
        super("/api/1/properties/" + id);
    }

    /**
     * Writes id, key, usn and the streamed properties as JSON, and sets "Content-type" and
     * "Content-Length" in the caller's map. Content-Length is the value finish() returns on the
     * ended writer, so the map is complete only once this returns.
     */
    private ByteChain buildPropertiesBody(ObjectContentInfo details, Map<String, String> headers) throws IOException {
        JsonWriter builder = new JsonWriter();
        builder.putString("id", details.getPath());
        builder.putString("key", details.getKey());
        builder.putNumber("usn", details.getUsn());
        ContentSource data = details.getContent();
        builder.putStream("properties", data.openInput(), data.length());
        headers.put("Content-type", "application/json");
        headers.put("Content-Length", (new Long(builder.end().finish()).toString()));
        return builder.end();
    }

    @Override
    public Future<UpdateResponse> updateAsync(UpdateRequest info, SyncListener<UpdateResponse> callback, Object userData) throws IOException {
        // The update's item must be an ObjectContentInfo; any other type fails this cast with
        // ClassCastException before a request is built.
        ObjectContentInfo details = (ObjectContentInfo) info.getSynchronizable();
        ResponseFuture future = new ResponseFuture();
        PropertiesPutHandler listener = new PropertiesPutHandler(this, callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("last_usn", info.getLastUsn());
        Map<String, String> headers = new HashMap<String, String>();
        // Building the body fills headers, so it has to come before sendRequest.
        ByteChain bytes = buildPropertiesBody(details, headers);
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        // PUT goes to the item path built from the object's getPath.
        sendRequest("put", details.getPath(), parameters, headers, bytes, listener, null, id);
        return future;
    }

    @Override
    public Future<CreateResponse> createAsync(CreateRequest info, SyncListener<CreateResponse> callback, Object userData) throws IOException {
        ResponseFuture future = new ResponseFuture();
        PropertiesPostHandler listener = new PropertiesPostHandler(this, callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("last_usn", info.getLastUsn());
        Map<String, String> headers = new HashMap<String, String>();
        ObjectContentInfo source = (ObjectContentInfo) info.getSynchronizableSource();
        ByteChain bytes = buildPropertiesBody(source, headers);
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("post", parameters, headers, bytes, listener, null, id);
        return future;
    }

    @Override
    public Future<DeleteResponse> deleteItem(DeleteRequest info, SyncListener<DeleteResponse> callback, Object userData) {
        return super.deleteItem(info, callback, userData);
    }

    @Override
    public Future<DeltaResponse> deltaAsync(DeltaRequest info, SyncCallback<DeltaResponse> callback, Object userData) {
        ResponseFuture future = new ResponseFuture();
        UsnItemsHandler listener = new UsnItemsHandler(callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("max", info.getSize());
        parameters.put("paging_key", info.getPagingKey());
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("get", new Object[]{"delta", info.getLastUsn()}, parameters, listener, null, id);
        return future;
    }

    @Override
    public Future<GetLastUsnResponse> fetchUsn(GetLastUsnRequest info, SyncListener<GetLastUsnResponse> callback, Object userData) {
        return super.fetchUsn(info, callback, userData);
    }

    @Override
    public Future<GetResponse> getAsync(GetRequest info, SyncCallback<GetResponse> callback, Object userData) {
        ResponseFuture future = new ResponseFuture();
        SingleItemHandler listener = new SingleItemHandler(callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("usn", info.getUsn());
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("get", info.getId(), parameters, listener, null, id);
        return future;
    }

    @Override
    public Future<ListResponse> listSportsPropertyAsync(ListSportsPropertyRequest info, SyncCallback<ListResponse> callback, Object userData) {
        ResponseFuture future = new ResponseFuture();
        PagedItemsHandler listener = new PagedItemsHandler(callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("key", info.getKey());
        parameters.put("max", info.getMax());
        parameters.put("paging_key", info.getPagingKey());
        sendRequest("get", parameters, listener, null, future.submit(DeleteRequestManager.getInstance().getWebClient()));
        return future;
    }
}
