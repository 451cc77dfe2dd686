/*
 * Adds no members to ObjectStatus; SyncOperation.getStatus returns this type.
 */
package com.draratro.csx.storage.client.object;

public interface ObjectStatusView extends ObjectStatus{

}
