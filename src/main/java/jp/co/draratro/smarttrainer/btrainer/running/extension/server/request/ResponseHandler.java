package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.RequestMethod;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerMessage;

/**
 * Receives the results of a request task. Every callback is a no-op until overridden.
 */
public class ResponseHandler {
	
	private RequestMethod method = null;
	
	public ResponseHandler(RequestMethod method) {
		this.method = method;
	}
	
	public RequestMethod getMethod() {
		return method;
	}
	
	public void onResponse(Response data) {
		// to override
	}
	
	public void onProgress(Response response, int position, int count, long completedBytes, long totalBytes) {
		// to override
	}
	
	public void onError(Response response) {
		// to override
	}
	
	public ServerMessage toResult(Response response) {
		// The response's request type goes to requestType, this handler's RequestMethod goes to method, and the
		// SyncResult goes to resultCode.
		ServerMessage event = new ServerMessage();
		event.setRequestType(response.getRequestType());
		event.setMethod(getMethod());
		event.setData(response.getData());
		event.setCode(response.getType());
		event.setResultCode(response.getStatus());
		return event;
	}
}
