/*
 * Handles file-create replies: it passes listener, context and future to BufferedResponseListener
 * and supplies a fresh CreateResponse as its response object.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;

class FilePostHandler extends BufferedResponseListener {
	
	final FileEndpoint owner;
	
	FilePostHandler(FileEndpoint owner, SyncListener<CreateResponse> listener, Object context, ResponseFuture result) {
		super(listener, context, result);
		this.owner = owner;
	}
	
	protected CreateResponse createResult() {
    	return new CreateResponse();
    }
	
	/**
	 * Each call returns a new instance via createResult.
	 */
	protected SyncResponse newResponse() {
		return createResult();
	}
}
