/*
 * Sends file records to the "/api/1/files" resource and maps each sync operation to an HTTP
 * method, a path and, for writes, a body. Each request built in this class follows the same steps.
 * It creates a ResponseFuture and a handler around it, then collects parameters, plus headers when
 * there is a body. Next it registers the future with the web client obtained from
 * DeleteRequestManager to get a RequestId, calls the inherited sendRequest and returns that
 * future. Creates and full updates send a two-part multipart form of JSON metadata and raw file
 * bytes, while metadata-only updates send JSON alone. updateAsync and getAsync choose between the
 * two variants by content level.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.enclave.client.webclient.RequestId;
import com.draratro.csx.http.mime.ByteChain;
import com.draratro.csx.http.mime.Header;
import com.draratro.csx.http.mime.JsonWriter;
import com.draratro.csx.http.mime.MimeBuilder;
import com.draratro.csx.config.ConfigHolder;
import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectDetails;
import com.draratro.csx.protocol.ContentKind;
import com.draratro.csx.protocol.ContentLevel;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.DeleteRequest;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.protocol.DeleteResponse;
import com.draratro.csx.protocol.DeltaRequest;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.FilesSyncService;
import com.draratro.csx.protocol.GetLastUsnRequest;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncException;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.protocol.UpdateResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class FileEndpoint extends SyncApiClient implements FilesSyncService {
	
	public FileEndpoint() {
		super("/api/1/files");
	}
	
	/**
	 * Fills the caller's headers map with the outer form's headers and returns the encoded form,
	 * so callers must send those headers with the returned bytes. The metadata part is built with
	 * includeLength true, so buildMetadataBody adds no headers of its own here.
	 */
	private ByteChain buildMultipartBody(ObjectDetails details, Map<String, String> headers) throws IOException {
    	MimeBuilder builderJson = new MimeBuilder();
    	builderJson.addHeader("Content-Type", "application/json");
    	builderJson.addHeader("Content-Disposition", "form-data; name=\"metadata\"");
    	builderJson.addPart(buildMetadataBody(details, true, headers));
    	
    	MimeBuilder builderData = new MimeBuilder();
    	// The file part's Content-Type is taken from the readable content source, not from
    	// details.getContentType(), which feeds the JSON "mime_type" field.
    	builderData.addHeader("Content-Type", details.getReadable().getContentType());
    	builderData.addHeader("Content-Disposition", "form-data; name=\"file\"");
    	builderData.addHeader("Content-Transfer-Encoding", "binary");
    	ContentSource data = details.getReadable();
    	// The part is given an open stream and its declared length instead of a byte array.
    	builderData.addStream(data.openInput(), data.length());
    	
    	MimeBuilder builderForm = new MimeBuilder();
    	builderForm.addHeader("Content-Type", "multipart/form-data");
    	builderForm.addHeader("Content-Length",null);
    	builderForm.addMultipart(builderJson);
    	builderForm.addMultipart(builderData);
    	
    	// Headers are copied only after both parts are attached, so the map receives the form
    	// builder's header list as it stands once the body is complete.
    	for (Header header:builderForm.getHeaders()) {
    		headers.put(header.getName(), header.getValue());
    	}
    	return builderForm.getStream();
    }
	
	/**
	 * Writes the record's fields as JSON. With includeLength true (the multipart case) it adds
	 * "size" and leaves headers alone. With false (metadata-only PUT) it omits "size" and writes
	 * "Content-type" and "Content-length" into headers instead; the length is the value finish()
	 * returns on the ended writer.
	 */
	private ByteChain buildMetadataBody(ObjectDetails details, boolean includeLength, Map<String, String> headers) throws IOException {
    	JsonWriter builder = new JsonWriter();
    	builder.putString("id", details.getPath());
    	if (includeLength)
    		builder.putLong("size", details.getSize());
    	builder.putNumber("usn", details.getUsn());
    	builder.putNumber("accrual_datetime", details.getAccrualTime());
    	builder.putString("media_type", details.getMediaType());
    	builder.putString("mime_type", details.getContentType());
    	ContentSource data = details.getContent();
    	// The "properties" value is streamed from the record's content source with its length
    	// rather than built from a string.
    	builder.putStream("properties", data.openInput(), data.length());
    	if (!includeLength) {
	    	headers.put("Content-type","application/json");
	        headers.put("Content-length", (new Long(builder.end().finish())).toString());
    	}
    	return builder.end();
    }
    
	/**
	 * Rejects a record whose size is at or above the configured "fileSize" limit, so the largest
	 * accepted size is that limit minus one, which is the figure the message reports. Example:
	 * with a limit of 1000, a 999-byte file passes and a 1000-byte file throws "Max size is 999".
	 */
	private void checkFileSize(ObjectDetails details) throws SyncException {
    	long fileSize = details.getSize();
    	if (fileSize>=(Long) ConfigHolder.get("fileSize"))
    		throw new SyncException("SensorData is too large!! Max size is "+((Long) ConfigHolder.get("fileSize")-1));
    }
    
	/**
	 * Full update. The size is checked first, so an oversized file throws before any body is built
	 * or request sent. The method then PUTs the multipart body to the record's path with the
	 * caller's last_usn in the parameters.
	 */
	private Future<UpdateResponse> putFile(UpdateRequest request, SyncListener<UpdateResponse> callback, Object userData) throws SyncException, IOException {
    	ObjectDetails details = (ObjectDetails) request.getSynchronizable();
    	checkFileSize(details);
    	ResponseFuture future = new ResponseFuture();
    	FilePutHandler listener = new FilePutHandler(this, callback, userData, future);
    	Map<String, Object> parameters = new HashMap<String, Object>();
    	parameters.put("last_usn", request.getLastUsn());
    	Map<String, String> headers = new HashMap<String, String>();
    	// The body must be built before sendRequest because building it is what fills headers.
    	ByteChain bytes = buildMultipartBody(details, headers);
    	// The future is registered before sendRequest, so it already holds its RequestId when the
    	// request goes out.
    	RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
    	sendRequest("put", details.getPath(), parameters, headers, bytes, listener, null, id);
    	return future;
    }
    
	/**
	 * Metadata-only update. It follows the same flow as putFile, but sends a JSON body that omits
	 * "size" and sets its own content headers, and FilePutDataHandler handles the reply. The size
	 * check still applies even though no file bytes are sent.
	 */
	private Future<UpdateResponse> putFileMetadata(UpdateRequest request, SyncListener<UpdateResponse> callback, Object userData) throws SyncException, IOException {
    	ObjectDetails details = (ObjectDetails) request.getSynchronizable();
    	checkFileSize(details);
    	ResponseFuture future = new ResponseFuture();
    	FilePutDataHandler listener = new FilePutDataHandler(this, callback, userData, future);
    	Map<String, Object> parameters = new HashMap<String, Object>();
    	parameters.put("last_usn", request.getLastUsn());
    	Map<String, String> headers = new HashMap<String, String>();
    	ByteChain bytes = buildMetadataBody(details, false, headers);
    	RequestId id = future.submit(DeleteRequestManager.getInstance().getWebClient());
    	sendRequest("put", details.getPath(), parameters, headers, bytes, listener, null, id);
    	return future;
    }
    
	/**
	 * Fetches a record's metadata by id at the requested usn. There is no body or headers, so the
	 * shorter sendRequest overload is used.
	 */
	private Future<GetResponse> getFileMetadata(GetRequest info, SyncCallback<GetResponse> callback, Object userData) {
    	ResponseFuture result = new ResponseFuture();
    	SingleItemHandler listener = new SingleItemHandler(callback, userData, result);
    	Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("usn", info.getUsn());
        RequestId id = result.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("get", info.getId(), parameters, listener, null, id);
        return result;
    }
    
	/**
	 * Fetches the file content. The path argument is a two-element array of the id and "data", and
	 * a StreamingResponseListener handles the reply instead of the single-item handler used for
	 * metadata.
	 */
	private Future<GetResponse> getFileData(GetRequest info, SyncCallback<GetResponse> callback, Object userData) {
		ResponseFuture response = new ResponseFuture();
		StreamingResponseListener listener = new StreamingResponseListener(callback, userData, response);
		Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("usn", info.getUsn());
        RequestId id = response.submit(DeleteRequestManager.getInstance().getWebClient());
        sendRequest("get", new String[]{info.getId(), "data"}, parameters, listener, null, id);
        return response;
    }
    
	@Override
	public Future<UpdateResponse> updateAsync(UpdateRequest info, SyncListener<UpdateResponse> callback, Object userData) throws SyncException, IOException {
    	// Only ContentLevel.MetaAndData sends file bytes; every other level takes the
    	// metadata-only path.
    	return info.getContentType()==ContentLevel.MetaAndData ? putFile(info, callback, userData) : putFileMetadata(info, callback, userData);
    }
    
	@Override
	public Future<CreateResponse> createAsync(CreateRequest info, SyncListener<CreateResponse> callback, Object userData) throws SyncException, IOException {
    	ObjectDetails details = (ObjectDetails) info.getSynchronizableSource();
    	checkFileSize(details);
    	ResponseFuture future = new ResponseFuture();
    	FilePostHandler listener = new FilePostHandler(this, callback, userData, future);
    	Map<String, Object> parameters = new HashMap<String, Object>();
    	parameters.put("last_usn", info.getLastUsn());
    	Map<String, String> headers = new HashMap<String, String>();
    	ByteChain bytes = buildMultipartBody(details, headers);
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
        // Only ContentKind.Data downloads content; any other kind fetches metadata.
        return info.getContentType()==ContentKind.Data ? getFileData(info, callback, userData) : getFileMetadata(info, callback, userData);
    }
}
