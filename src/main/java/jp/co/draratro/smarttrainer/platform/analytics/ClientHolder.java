package jp.co.draratro.smarttrainer.platform.analytics;

import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

/**
 * Passed to ServiceSession.syncAccounts to create the record that each account is read into.
 */
public interface ClientHolder {
    public PropertyRecord createRecord();
}
