/*
 * Keeps a token-expired flag for each user in a PreferenceStore, keyed by the user id that
 * getUserId returns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

public class TokenStatusPreferenceStore extends UserPreferenceStore implements SyncController {
    private final PreferenceStore prefs;

    public TokenStatusPreferenceStore(Context context) {
        super(context);
        this.prefs = new PreferenceStore(context);
    }

    private String getStatusKey() {
        // The key is rebuilt on each call, so a read or write follows whatever id getUserId
        // returns at that moment; user 42 gives KEY_IE_THIRD_PARTY_TOKEN_STATUS_42.
        return buildKey("KEY_IE_THIRD_PARTY_TOKEN_STATUS", String.valueOf(getUserId()));
    }

    private String buildKey(String prefix, String suffix) {
        return prefix + "_" + suffix;
    }

    @Override
    public void setTokenStatus(boolean expired) {
        prefs.putBoolean(getStatusKey(), expired);
    }

    @Override
    public boolean isTokenExpired() {
        // A user with no stored flag reads as not expired.
        return prefs.getBoolean(getStatusKey(), false);
    }
}
