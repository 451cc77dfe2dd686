/* Stand-in for the music-recognition SDK, which cannot be had here (see README, Stand-ins). */
package com.ixdavan.gnsdk;

import java.nio.ByteBuffer;

/**
 * The SDK's native entry points that its Java files name. The native library is not here, so
 * none of them can run; nothing in the app calls them.
 */
class gnsdk_javaJNI {
    static native long new_GnLogPackages();
    static native void delete_GnLogPackages(long cPtr);
    static native long GnLogPackages_manager();
    static native long GnLogPackages_storageSqlite();
    static native long GnLogPackages_taste();
    static native long GnLogPackages_lookupFpLocal();
    static native long GnLogPackages_musicId();
    static native long GnLogPackages_submit();
    static native long GnLogPackages_musicIdFile();
    static native long GnLogPackages_playlist();
    static native long GnLogPackages_lookupLocal();
    static native long GnLogPackages_lookupLocalStream();
    static native long GnLogPackages_link();
    static native long GnLogPackages_musicIdStream();
    static native long GnLogPackages_dsp();
    static native long GnLogPackages_allGNSDK();
    static native long GnLogPackages_epg();
    static native long GnLogPackages_moodgrid();
    static native long GnLogPackages_video();
    static native long GnLogPackages_acr();
    static native long GnLogPackages_allInternal();
    static native long GnLogPackages_custom(int packageId, String packageName);
    static native int GnLogPackages_customMinPackageId();
    static native int GnLogPackages_customMaxPackageId();
    static native long GnLogPackages_correlates();
    static native long new_IGnBundleSourceProxyL();
    static native void delete_IGnBundleSourceProxyL(long cPtr);
    static native void IGnBundleSourceProxyL_director_connect(IGnBundleSourceProxyL self, long cPtr,
            boolean memOwn, boolean weakGlobal);
    static native void IGnBundleSourceProxyL_change_ownership(IGnBundleSourceProxyL self, long cPtr,
            boolean takeOrRelease);
    static native long IGnBundleSourceProxyL_getBundleData(long cPtr, IGnBundleSourceProxyL self,
            ByteBuffer bytes, long size, long cancellerPtr, IGnCancellableProxy canceller);
}
