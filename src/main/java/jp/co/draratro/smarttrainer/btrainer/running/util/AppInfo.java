package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * A utility class that hides details about retrieving build and package
 * information from the context.
 *
 */
public class AppInfo {
    /**
     * Retrieves the version code, which is defined in the build process and
     * stored in the package manifest.
     *
     * @param context the context
     * @return the version code of the package associated to the context
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String tPackageName = context.getPackageName();

        // -1 is returned when the package lookup fails, so callers must treat -1 as "unknown".
        int tVersionCode = -1;
        try {
            PackageInfo tPackageInfo = pm.getPackageInfo(tPackageName, PackageManager.GET_META_DATA);
            tVersionCode = tPackageInfo.versionCode;
        } catch (NameNotFoundException e) {
            Logger2.logException(e);
        }
        return tVersionCode;
    }

    /**
     * open url
     *
     * @param target activity
     * @param url open url
     *
     * @return If there is application that open url, return true.
     */
    public static boolean openUrl(Activity target, String url) {
        boolean tIsReturn = true;

        // Returns false for a null url or when no activity can handle the VIEW intent. Checking
        // first means startActivity is only called when a handler exists.
        if (url != null) {
            Uri tUri = Uri.parse(url);
            Intent tIntent = new Intent(Intent.ACTION_VIEW, tUri);
            List<ResolveInfo> list = target.getPackageManager().queryIntentActivities(tIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // MATCH_DEFAULT_ONLY limits the check to activities that accept a plain startActivity
            // with this intent.
            if (list.size() > 0) {
                target.startActivity(tIntent);
            } else {
                tIsReturn = false;
            }
        } else {
            tIsReturn = false;
        }

        return tIsReturn;
    }

    /**
     * Retrieves the version name, which is defined in the build process and
     * stored in the package manifest.
     *
     * @param context the context
     * @return the version name of the package associated to the context
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String tPackageName = context.getPackageName();

        // An empty string is returned when the package lookup fails.
        String tVersionName = "";
        try {
            PackageInfo tPackageInfo = pm.getPackageInfo(tPackageName, PackageManager.GET_META_DATA);
            tVersionName = tPackageInfo.versionName;
        } catch (NameNotFoundException e) {
            Logger2.logException(e);
        }
        return tVersionName;
    }

    /**
     * Return package name.
     *
     * @param context the context
     * @return the package name
     */
    public static String getPackageName(Context context) {
        // An empty string is returned when the lookup fails. Otherwise this is the name the
        // manifest reports for this context's package.
        String tPackageName = "";

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo versionInfo = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            tPackageName = versionInfo.packageName;
        } catch (NameNotFoundException e) {
            Logger2.logException(e);
        }
        return tPackageName;
    }

    /**
     * Returns true if the device supports NFC.
     *
     * @param context the context
     * @return True if NFC is supported
     */
    public static boolean isNfcAvailable(Context context) {
        // getDefaultAdapter returns null on devices without NFC hardware.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

        return nfcAdapter != null;
    }

    /**
     * Returns true if the device has NFC enabled.
     *
     * @param context the context
     * @return True if NFC is available and enabled
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

        // A device with no adapter counts as not enabled.
        return nfcAdapter != null ? nfcAdapter.isEnabled() : false;
    }

    /**
     * Returns the url of the store site.
     *
     * @param context the context
     * @return url of the store site
     */
    public static Uri getStoreUrl(Context context) {
        return Uri.parse("http://store.example/products/app/index.htm");
    }

    /**
     * Returns the url of the update site.
     *
     * @param context the context
     * @return url of the update site
     */
    public static Uri getUpdateUrl(Context context) {
        return Uri.parse("http://update.example/b-trainer/product/1G/select/update/index.html");
    }
}
