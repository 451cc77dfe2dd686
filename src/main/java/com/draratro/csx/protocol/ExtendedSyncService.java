/*
 * Adds no methods; it gives SyncService2 another interface type.
 */
package com.draratro.csx.protocol;

public interface ExtendedSyncService extends SyncService2 {
}
