/*
 * Implements Response with plain setters so a request task can fill in one object and pass it to
 * its handler. Values persist until set again, so progress numbers and data from earlier events
 * stay visible in later reads.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.request;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;

/**
 * Mutable Response filled in by one request task. Defaults: status OK, numbers 0, data and request type
 * null. No setter exists for type, so getType always returns 0.
 */
public class ResponseData implements Response {
	
	private Object data = null;
	
	/**
	 * Read only by getType; ResponseHandler.toResult copies it into the message code.
	 */
	private int type = 0;
	
	private ServerRequestType requestType = null;
	
	private SyncResult status = SyncResult.OK;
	
	/**
	 * Byte counts are long so totals above the int range (about 2 GB) still fit.
	 */
	private long totalBytes = 0;
	
	private long completedBytes = 0;
	
	private int position = 0;
	
	private int count = 0;
	
	@Override
	public Object getData() {
		return data;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public void setRequestType(ServerRequestType requestType) {
		this.requestType = requestType;
	}
	
	/**
	 * Replaces the default OK; finish in RequestTask logs the user out when this is set to
	 * SESSION_EXPIRE.
	 */
	public void setStatus(SyncResult status) {
		this.status = status;
	}
	
	@Override
	public SyncResult getStatus() {
		return status;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCompletedBytes(long completedBytes) {
		this.completedBytes = completedBytes;
	}
	
	@Override
	public ServerRequestType getRequestType() {
		return requestType;
	}
	
	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public long getTotalBytes() {
		return totalBytes;
	}
	
	@Override
	public long getCompletedBytes() {
		return completedBytes;
	}
	
}
