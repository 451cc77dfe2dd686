/*
 * Java handle for a native log-package value. Each static factory asks native code for an object
 * and wraps it as owned, so the wrapper frees it at most once through delete, called directly or
 * from finalize. getCPtr exposes the raw handle to other code in the package and maps null to 0.
 */
package com.ixdavan.gnsdk;

public class GnLogPackages {
	private long swigCPtr;
	/**
	 * True when this wrapper must free the native object; delete releases only owned objects.
	 */
	protected boolean swigCMemOwn;
	/**
	 * Wraps an existing handle; pass false when the native object is freed elsewhere.
	 */
	protected GnLogPackages(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(GnLogPackages obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * The owner flag is cleared before the native delete and the pointer is zeroed after it. This
	 * keeps repeated calls, including the one from finalize, from freeing the object twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				gnsdk_javaJNI.delete_GnLogPackages(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Creates a new native object and takes ownership of it.
	 */
	public GnLogPackages() {
		this(gnsdk_javaJNI.new_GnLogPackages(), true);
	}

	/**
	 * Each named factory returns a new owned wrapper on every call, and each such wrapper deletes
	 * its own handle.
	 */
	public static GnLogPackages manager() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_manager(), true);
	}

	public static GnLogPackages storageSqlite() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_storageSqlite(), true);
	}

	public static GnLogPackages taste() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_taste(), true);
	}

	public static GnLogPackages lookupFpLocal() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_lookupFpLocal(), true);
	}

	public static GnLogPackages musicId() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_musicId(), true);
	}

	public static GnLogPackages submit() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_submit(), true);
	}

	public static GnLogPackages musicIdFile() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_musicIdFile(), true);
	}

	public static GnLogPackages playlist() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_playlist(), true);
	}

	public static GnLogPackages lookupLocal() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_lookupLocal(), true);
	}

	public static GnLogPackages lookupLocalStream() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_lookupLocalStream(), true);
	}

	public static GnLogPackages link() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_link(), true);
	}

	public static GnLogPackages musicIdStream() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_musicIdStream(), true);
	}

	public static GnLogPackages dsp() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_dsp(), true);
	}

	public static GnLogPackages allGNSDK() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_allGNSDK(), true);
	}

	public static GnLogPackages epg() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_epg(), true);
	}

	public static GnLogPackages moodgrid() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_moodgrid(), true);
	}

	public static GnLogPackages video() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_video(), true);
	}

	public static GnLogPackages acr() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_acr(), true);
	}

	public static GnLogPackages allInternal() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_allInternal(), true);
	}

	/**
	 * The Java side does not check packageId against customMinPackageId and customMaxPackageId,
	 * which report the native range.
	 */
	public static GnLogPackages custom(int packageId, String packageName) {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_custom(packageId, packageName), true);
	}

	public static int customMinPackageId() {
		return gnsdk_javaJNI.GnLogPackages_customMinPackageId();
	}

	public static int customMaxPackageId() {
		return gnsdk_javaJNI.GnLogPackages_customMaxPackageId();
	}

	public static GnLogPackages correlates() {
		return new GnLogPackages(gnsdk_javaJNI.GnLogPackages_correlates(), true);
	}

}
