package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import java.io.Serializable;

/**
 * Mutable result of one server request. Several ServerConnection getters read differently named
 * fields: getResult returns item, getTag returns data, and getBody returns detail.
 */
public class ServerMessage implements Serializable, ServerConnection {

	ServerRequestType status;
	RequestMethod item;
	SyncResult detail;
	Object data;
	int code;
	private ServiceProvider request;
	/**
	 * startTime, endTime and duration are stored exactly as set. Nothing here derives duration
	 * from the two times, so callers must set all three.
	 */
	private long startTime;
	private long endTime;
	private long duration;
	private long totalSize;
	private JobStatus jobStatus;

	@Override
	public ServerRequestType getStatus() {
		return status;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setStatus(ServerRequestType status) {
		this.status = status;
	}

	public void setItem(RequestMethod item) {
		this.item = item;
	}

	public void setDetail(SyncResult detail) {
		this.detail = detail;
	}

	public void setRecord(ServiceProvider request) {
		this.request = request;
	}

	public void setJobStatus(JobStatus jobStatus) {
		this.jobStatus = jobStatus;
	}

	@Override
	public RequestMethod getResult() {
		return item;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public Object getTag() {
		return data;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public SyncResult getBody() {
		return detail;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public ServiceProvider getRequest() {
		return request;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return duration;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public JobStatus getJobStatus() {
		return jobStatus;
	}

}
