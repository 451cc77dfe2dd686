/*
 * Keeps the domain list as one string in a PreferenceStore built from the given context, under a
 * fixed key that the reader and writer share.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

public class ProfilePreferenceStore extends BaseManager implements ProfileStore {
    private final PreferenceStore prefs;

    public ProfilePreferenceStore(Context context) {
        super(context);
        this.prefs = new PreferenceStore(context);
    }

    @Override
    public String getDomainList() {
        // Passes null as the default, so a list that was never stored reads back as null.
        return prefs.getString("KEY_R_DOMAIN_LIST", null);
    }

    @Override
    public void setDomainList(String list) {
        prefs.putString("KEY_R_DOMAIN_LIST", list);
    }
}
