/*
 * Told by SyncFuture of each outcome, together with the run's token.
 */
package com.draratro.csx.sync;

public interface SyncListener {

    void onSuccess(SyncResult result, Object metadata);

    void onFailure(Throwable error, Object metadata);

}
