/*
 * Maps sync service calls onto HTTP requests against the "/api/1/databags" endpoint. Each async
 * method creates a ResponseFuture and a handler suited to the response shape, fills query
 * parameters from the request, submits the future to the shared web client for a RequestId, and
 * passes everything to sendRequest, returning the future at once. Single-bag, delta and list reads
 * use the MIME-streaming handlers; listPropertiesAsync uses the buffered JSON handler; createAsync
 * checks the size and builds a multipart upload body. updateAsync throws, while deleteItem and
 * fetchUsn go to the base class.
 */
package com.draratro.csx.databag.client;

import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.protocol.AccrualDateTimeFilter;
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
import com.draratro.csx.protocol.ListSenserDataBagRequest;
import com.draratro.csx.protocol.PropertyListRequest;
import com.draratro.csx.protocol.SensorSyncService;
import com.draratro.csx.protocol.SessionResponse;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.protocol.UpdateResponse;
import com.draratro.csx.sync.api.ResponseFuture;
import com.draratro.csx.sync.api.SyncApiClient;
import com.draratro.csx.config.ConfigHolder;
import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectMetadata;
import com.draratro.csx.http.mime.ByteChain;
import com.draratro.csx.http.mime.JsonWriter;
import com.draratro.csx.http.mime.MimeBuilder;
import com.draratro.csx.http.mime.Header;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class DataBagApiClient extends SyncApiClient implements SensorSyncService {
    public DataBagApiClient() {
        // Base path given to SyncApiClient; the action names and path segments in sendRequest
        // calls are relative to it.
        super("/api/1/databags");
    }
    
    /**
     * Build Multi-Part http body.
     * Multi-Part contains metadata and sensordata.
     * @param metadata
     * @param headers  If generated Multi-part, add headers to this container.
     * @return Built Multi-Part http body.
     * @throws IOException Happens when building.
     */
    private ByteChain buildUploadBody(ObjectMetadata metadata, Map<String, String> headers) throws IOException {
        // First form part: the item's metadata as a JSON document.
        MimeBuilder part = new MimeBuilder();
        part.addHeader("Content-Disposition", "form-data; name=\"metadata\""); //$NON-NLS-1$ //$NON-NLS-2$
        part.addHeader("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
        
        JsonWriter json = new JsonWriter();
        json.putString("id", metadata.getPath()); //$NON-NLS-1$

        json.putLong("usn", metadata.getUsn()); //$NON-NLS-1$

        // This value comes from getSize, the same getter checkSensorDataSize compares
        // against the configured limit.
        json.putLong("size", metadata.getSize()); //$NON-NLS-1$

        json.putString("session_id", metadata.getSessionId()); //$NON-NLS-1$
 
        json.putNumber("accrual_datetime", metadata.getAccrualTime()); //$NON-NLS-1$
 
        part.addPart(json.end());
        
        // Second form part: the raw sensor data, typed with the content type of its source.
        MimeBuilder subPart = new MimeBuilder();

        subPart.addHeader("Content-Disposition", "form-data; name=\"sensordata\""); //$NON-NLS-1$ //$NON-NLS-2$
        
        subPart.addHeader("Content-Type", metadata.getReadable().getContentType()); //$NON-NLS-1$
        
        ContentSource data = metadata.getReadable();
        
        // The source stream is opened here and added with its known length, so the data is not
        // read while the body is built.
        subPart.addStream(data.openInput(), data.length());

        MimeBuilder upstream = new MimeBuilder();

        upstream.addHeader("Content-Type", "multipart/form-data"); //$NON-NLS-1$ //$NON-NLS-2$

        upstream.addHeader("Content-Length", null); //$NON-NLS-1$
        
        // The metadata part is added before the data part, so the server receives them in that
        // order.
        upstream.addMultipart(part);

        upstream.addMultipart(subPart);

        // The caller's map receives every header the builder holds, so sendRequest can send them
        // with the body.
        for (Header h : upstream.getHeaders()) {
            headers.put(h.getName(), h.getValue());
        }
        
        return upstream.getStream();
    }

    /**
     * Check sensor_data byte size if is larger than limitation. If is larger, throw exception.
     * @param metadata
     * @throws SyncException If data is too large, throw this exception.
     */
    private void checkSensorDataSize(ObjectMetadata metadata) throws SyncException {
        // The limit comes from the sensorDataSize config entry and is exclusive: with a limit of
        // 1000, size 999 passes and 1000 throws, which is why the message prints the limit minus
        // one.
        if (metadata.getSize() >= (Long)ConfigHolder.get("sensorDataSize")) {
            throw new SyncException("SensorData is too large!! Max size is " + String.valueOf((Long)ConfigHolder.get("sensorDataSize")-1));
        }
    }

    @Override
    public Future<SessionResponse> listPropertiesAsync(PropertyListRequest request, SyncCallback<SessionResponse> callback, Object obj) {
        ResponseFuture<SessionResponse> future = new ResponseFuture<SessionResponse>();

        // Responses here are buffered JSON pages, so the buffered handler is used instead of a
        // MIME one.
        DeleteResponseHandler responseListener = new DeleteResponseHandler(callback, obj, future);

        Map<String, Object> query = new HashMap<String, Object>();

        query.put("session_id", request.getKey());

        query.put("max", request.getMax());

        query.put("paging_key", request.getPagingKey());

        // The request goes to the "delete" action with session_id, max and paging_key as query
        // parameters.
        sendRequest("delete", query, responseListener, null, future.submit(DeleteRequestManager.getInstance().getWebClient()));
        
        return future;
    }

    @Override
    public Future<UpdateResponse> updateAsync(UpdateRequest request, SyncListener<UpdateResponse> callback, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Future<CreateResponse> createAsync(CreateRequest request, SyncListener<CreateResponse> callback, Object obj) throws SyncException, IOException {
        // The cast assumes the request's source is an ObjectMetadata; any other type throws
        // ClassCastException.
        ObjectMetadata metadata = (ObjectMetadata) request.getSynchronizableSource();
        // Size is checked before any future or body exists, so an oversized item throws
        // SyncException without starting a request.
        checkSensorDataSize(metadata);
        ResponseFuture<CreateResponse> future = new ResponseFuture<CreateResponse>();
        UploadResponseHandler responseListener = new UploadResponseHandler(this, callback, obj, future);

        Map<String, Object> query = new HashMap<String, Object>();
        
        query.put("last_usn", request.getLastUsn());
       
        // Filled by buildUploadBody and read by sendRequest, so the body must be built first.
        Map<String, String> headers = new HashMap<String, String>();
        
        ByteChain body = buildUploadBody(metadata, headers);
        
        // This overload carries the extra headers and the streamed multipart body.
        sendRequest("post", null, query, headers, body, responseListener, null, future.submit(DeleteRequestManager.getInstance().getWebClient())); //$NON-NLS-1$
        
        return future;
    }

    @Override
    public Future<DeleteResponse> deleteItem(DeleteRequest request, SyncListener<DeleteResponse> callback, Object obj) {
        // Passes straight through to SyncApiClient.
        return super.deleteItem(request, callback, obj);
    }

    @Override
    public Future<DeltaResponse> deltaAsync(DeltaRequest request, SyncCallback<DeltaResponse> callback, Object context) {
        ResponseFuture<DeltaResponse> future = new ResponseFuture<DeltaResponse>();
        DeltaResponseHandler responseListener = new DeltaResponseHandler(callback, context, future);

        Map<String, Object> query = new HashMap<String, Object>();
        
        AccrualDateTimeFilter filter = (AccrualDateTimeFilter) request.getFilterCondition();
        
        // start_datetime is sent only when a filter is present; the cast assumes the filter is an
        // AccrualDateTimeFilter.
        if (null != filter)
            query.put("start_datetime", filter.getStartDatetime());
        
        query.put("max", request.getSize());
        query.put("paging_key", request.getPagingKey());

        // The future is submitted first so its RequestId can tag the request.
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        
        // The path segments "delta" and the last USN follow the base path; max and paging_key go
        // in the query.
        sendRequest("get", new Object[] { "delta", request.getLastUsn() }, query, responseListener, null, id); //$NON-NLS-1$ //$NON-NLS-2$
        
        return future;
    }

    @Override
    public Future<GetLastUsnResponse> fetchUsn(GetLastUsnRequest request, SyncListener<GetLastUsnResponse> callback, Object obj) {
        // Passes straight through to SyncApiClient.
        return super.fetchUsn(request, callback, obj);
    }

    @Override
    public Future<GetResponse> getAsync(GetRequest request, SyncCallback<GetResponse> callback, Object context) {
        ResponseFuture<GetResponse> future = new ResponseFuture<GetResponse>();
        DataBagResponseHandler responseListener = new DataBagResponseHandler(callback, context, future);
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        // The bag id is the only path element; no query parameters are sent.
        sendRequest("get", request.getId(), responseListener, null, id); //$NON-NLS-1$

        return future;
    }

    @Override
    public Future<ListResponse> listSensorDataBagAsync(ListSenserDataBagRequest request, SyncCallback<ListResponse> callback, Object context) {
        ResponseFuture<ListResponse> future = new ResponseFuture<ListResponse>();
        PagedListResponseHandler responseListener = new PagedListResponseHandler(callback, context, future);

        Map<String, Object> query = new HashMap<String, Object>();

        query.put("session_id", request.getSession());

        query.put("max", request.getMax());

        query.put("paging_key", request.getPagingKey());

        // Paging works through paging_key: the handler copies the server's next key into the
        // ListResponse.
        sendRequest("get", query, responseListener, null, future.submit(DeleteRequestManager.getInstance().getWebClient()));
        
        return future;
    }
}
