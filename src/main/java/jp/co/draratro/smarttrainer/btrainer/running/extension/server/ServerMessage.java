/*
 * Value object for the outcome of one server request: request type, HTTP-style method, sync
 * result, payload, numeric code, provider, transfer counters and job status. It is filled through
 * setters and read through getters, some of which implement ServerConnection. It is Serializable,
 * so it can be passed as an Intent extra.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import java.io.Serializable;

/**
 * Mutable result of one server request.
 */
public class ServerMessage implements Serializable, ServerConnection {

	/**
	 * These five fields are package-visible, so same-package code can set or read them without the
	 * setters.
	 */
	ServerRequestType requestType;
	RequestMethod method;
	SyncResult resultCode;
	Object data;
	/**
	 * Set by setCode, but none of the getters shown returns it.
	 */
	int code;
	private ServiceProvider provider;
	/**
	 * completedBytes, totalBytes and progress are stored exactly as set. Nothing here derives
	 * progress from the two byte counts, so callers must set all three.
	 */
	private long completedBytes;
	private long totalBytes;
	private long progress;
	/**
	 * Kept apart from totalBytes; neither value is computed from the other.
	 */
	private long totalSize;
	/**
	 * Null until setJobStatus is called.
	 */
	private JobStatus jobStatus;

	@Override
	public ServerRequestType getRequestType() {
		return requestType;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCompletedBytes(long completedBytes) {
		this.completedBytes = completedBytes;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setRequestType(ServerRequestType requestType) {
		this.requestType = requestType;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	public void setResultCode(SyncResult resultCode) {
		this.resultCode = resultCode;
	}

	public void setProvider(ServiceProvider provider) {
		this.provider = provider;
	}

	public void setJobStatus(JobStatus jobStatus) {
		this.jobStatus = jobStatus;
	}

	@Override
	public RequestMethod getMethod() {
		return method;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	@Override
	public Object getData() {
		return data;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	@Override
	public SyncResult getResultCode() {
		return resultCode;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public ServiceProvider getProvider() {
		return provider;
	}

	public long getCompletedBytes() {
		return completedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getProgress() {
		return progress;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public JobStatus getJobStatus() {
		return jobStatus;
	}

}
