/*
 * Syncs session records with "/api/1/sessions". Each request builds a ResponseFuture and a handler
 * tied to it and gathers parameters; writes also get a JSON body and its headers. It then
 * registers the future with the web client from DeleteRequestManager to get a RequestId and calls
 * sendRequest. Updates PUT to the session's path, creates POST with a null path, and deltas and
 * single reads are plain GETs. Deletes and last-usn lookups go unchanged to SyncApiClient.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.http.mime.ByteChain;
import com.draratro.csx.http.mime.JsonWriter;
import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectRevisionInfo;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.DeleteRequest;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.DeltaRequest;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.ExtendedSyncService;
import com.draratro.csx.protocol.GetLastUsnRequest;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.protocol.UpdateResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SessionsEndpoint extends SyncApiClient implements ExtendedSyncService {

	public SessionsEndpoint() {
		super("/api/1/sessions");
	}

	/**
	 * The JSON takes "id" from getPath, "start_datetime" from getStartTime and "end_datetime" from
	 * getEndTime. It also sets both content headers in the caller's map.
	 */
	private ByteChain buildSessionBody(ObjectRevisionInfo session, Map<String, String> headers) throws IOException {
		// Beyond the fields named above, the body carries usn, session_type and the streamed
		// properties. Content-Length is the value finish() returns on the ended writer.
		JsonWriter builder = new JsonWriter();
		builder.putString("id", session.getPath());
		builder.putNumber("usn", session.getUsn());
		builder.putString("session_type", session.getSessionType());
		builder.putNumber("start_datetime", session.getStartTime());
		builder.putNumber("end_datetime", session.getEndTime());
		ContentSource data = session.getContent();
		builder.putStream("properties", data.openInput(), data.length());
		headers.put("Content-type","application/json");
		headers.put("Content-Length", (new Long(builder.end().finish())).toString());
        return builder.end();
    }

	@Override
	public Future<UpdateResponse> updateAsync(UpdateRequest info, SyncListener<UpdateResponse> callback, Object userData) throws IOException {
		// The item must be an ObjectRevisionInfo; any other type fails this cast before a request
		// is made.
		ObjectRevisionInfo session = (ObjectRevisionInfo) info.getSynchronizable();
        ResponseFuture future = new ResponseFuture();
        SessionsPutHandler listener = new SessionsPutHandler(this, callback, userData, future);
        Map<String,String> headers = new HashMap<String,String>();
        // Here the body is built before the parameters, unlike in createAsync. The two maps are
        // independent and both are complete before sendRequest, so the order has no effect.
        ByteChain bytes = buildSessionBody(session, headers);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("last_usn", info.getLastUsn());
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("put", session.getPath(), parameters, headers, bytes, listener, null, id);
        return future;
    }

	@Override
	public Future<CreateResponse> createAsync(CreateRequest info, SyncListener<CreateResponse> callback, Object userData) throws IOException {
        ResponseFuture future = new ResponseFuture();
        SessionsPostHandler listener = new SessionsPostHandler(this, callback, userData, future);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("last_usn", info.getLastUsn());
        Map<String, String> headers = new HashMap<String, String>();
        // The source is read after headers exists, because buildSessionBody writes into that map.
        ObjectRevisionInfo source = (ObjectRevisionInfo) info.getSynchronizableSource();
        ByteChain bytes = buildSessionBody(source, headers);
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("post", null, parameters, headers, bytes, listener, null, id);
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
        Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("usn", info.getUsn());
        RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("get", info.getId(), parameters, listener, null, id);
        return future;
    }
}
