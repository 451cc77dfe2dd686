package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.util.UUID;

import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

/**
 * Keeps one UDID under a fixed key, created on first request.
 */
public class UdidStore extends UserPreferenceStore implements KeyProvider {
    private final PreferenceStore preferences;

    public UdidStore(Context context) {
        super(context);
        preferences = new PreferenceStore(context);
    }

    private String getUdidKey() {
        return "key_udid";
    }

    @Override
    public boolean migrateUdid(Context context, int oldVersionCode, int newVersionCode) {
        // Below version code 1300 the value stored under "<userId>key_udid" is copied to the
        // shared key; the old entry is kept and the result is always true.
        if (oldVersionCode < 1300) {
            long userId = getUserId();
            String udid = preferences.getString(userId + "key_udid", null);
            if (udid != null) {
                preferences.putString(getUdidKey(), udid);
            }
        }
        return true;
    }

    @Override
    public String getUdid() {
        // Made on the first request, before any user exists: the first (guest) profile that the
        // start saves is encrypted with it.
        String result = preferences.getString(getUdidKey(), null);

        if (result == null) {
            result = UUID.randomUUID().toString();
            preferences.putString(getUdidKey(), result);
        }
        return result;
    }
}
