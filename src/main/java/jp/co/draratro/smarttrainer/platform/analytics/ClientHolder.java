package jp.co.draratro.smarttrainer.platform.analytics;

import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

/**
 * Passed to ServiceSession.syncAccounts to supply a credentials record.
 */
public interface ClientHolder {
    public PropertyRecord getCredentials();
}
