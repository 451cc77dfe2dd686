/*
 * Boolean flag, false at first, whose reads and writes both lock on the instance so that threads
 * see each other's updates.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl;

public class SyncFlag {
    private boolean enabled;

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean getEnabled() {
        return this.enabled;
    }
}
