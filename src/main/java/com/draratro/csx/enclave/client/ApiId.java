/*
 * Numeric IDs that select native APIs. The first is 100 and each later constant takes the next
 * integer, so declaration order fixes every value.
 */
package com.draratro.csx.enclave.client;

public enum ApiId {
	IID_USER_AUTHENTICATION(100),
	IID_ACTION_LOG,
	IID_VOYAGENT,
	IID_ACCOUNT_INFORMATION,
	IID_SERVICE_INFORMATION,
	IID_DISTRIBUTION_LOADER,
	IID_NOTICE_MESSAGE,
	IID_NOTIFICATION_CSX,
	IID_NOTIFICATION_GCM,
	IID_NOTIFICATION_APNS,
	IID_METAFRONT,
	IID_DEVICE_INFORMATION;

	private final int value;

	private ApiId() {
		// Example: IID_ACTION_LOG gets 101 and IID_DEVICE_INFORMATION gets 111.
		this.value = IdCounter.nextId++;
	}

	private ApiId(int value) {
		this.value = value;
		IdCounter.nextId = value + 1;
	}

	public final int getValue() {
		return value;
	}
}
