/*
 * SWIG director proxy for a bundle source. Construction creates the native object and connects it
 * back to this Java instance. getBundleData forwards a read together with the canceller's native
 * handle. The ownership methods move the duty of freeing the native object between Java and native
 * code.
 */
package com.ixdavan.gnsdk;

import java.nio.ByteBuffer;

class IGnBundleSourceProxyL {
	private long swigCPtr;
	protected boolean swigCMemOwn;
	protected IGnBundleSourceProxyL(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(IGnBundleSourceProxyL obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Only a proxy canceller has a native handle; any other implementation, or null, is passed as
	 * 0.
	 */
	private long getCancellerCPtrFromCancellable(IGnCancellable canceller) {
		return (canceller instanceof IGnCancellableProxy) ? IGnCancellableProxy.getCPtr((IGnCancellableProxy)canceller) : 0;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				gnsdk_javaJNI.delete_IGnBundleSourceProxyL(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public IGnBundleSourceProxyL() {
		this(gnsdk_javaJNI.new_IGnBundleSourceProxyL(), true);
		gnsdk_javaJNI.IGnBundleSourceProxyL_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public long getBundleData(ByteBuffer bytes, long size, IGnCancellable canceller) {
		IGnCancellableProxy canceller_ = (canceller instanceof IGnCancellableProxy) ? (IGnCancellableProxy)canceller : null;
		return gnsdk_javaJNI.IGnBundleSourceProxyL_getBundleData(swigCPtr, this, bytes, size, getCancellerCPtrFromCancellable(canceller), canceller_);
	}

	/**
	 * Disconnecting drops ownership first, so delete only clears the pointer and leaves the native
	 * object alone.
	 */
	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	protected void swigReleaseOwnership() {
		swigCMemOwn = false;
		gnsdk_javaJNI.IGnBundleSourceProxyL_change_ownership(this, swigCPtr, false);
	}

	protected void swigTakeOwnership() {
		swigCMemOwn = true;
		gnsdk_javaJNI.IGnBundleSourceProxyL_change_ownership(this, swigCPtr, true);
	}

}
