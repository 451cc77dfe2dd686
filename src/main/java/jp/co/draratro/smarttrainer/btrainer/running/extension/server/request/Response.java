/*
 * Read-only view of a request result given to handlers: payload, SyncResult status, request type,
 * a numeric type code, and download progress counts and byte totals.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;

public interface Response {
	
	Object getData();
	
	SyncResult getStatus();
	
	ServerRequestType getRequestType();
	
	int getType();
	
	int getPosition();
	
	int getCount();
	
	long getTotalBytes();
	
	long getCompletedBytes();
	
}
