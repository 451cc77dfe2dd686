/*
 * Handles metadata-only file updates sent by FileEndpoint.putFileMetadata: it hands listener,
 * context and future to BufferedResponseListener and supplies a new UpdateResponse on each call.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.protocol.SyncListener;
import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.protocol.UpdateResponse;

class FilePutDataHandler extends BufferedResponseListener {
	
	final FileEndpoint owner;
	
	FilePutDataHandler(FileEndpoint owner, SyncListener<UpdateResponse> listener, Object context, ResponseFuture result) {
		super(listener, context, result);
		this.owner = owner;
	}
	
	protected UpdateResponse createResult() {
    	return new UpdateResponse();
    }
	
	protected SyncResponse newResponse() {
		return createResult();
	}
}
