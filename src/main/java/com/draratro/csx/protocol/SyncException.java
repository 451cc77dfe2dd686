/*
 * Checked exception with a message only; SyncService2's create and update calls declare it.
 */
package com.draratro.csx.protocol;

public class SyncException extends Exception {

    public SyncException(final String detailMessage) {
        super(detailMessage);
    }
}
