/*
 * Request without fields, passed to SyncService2.fetchUsn.
 */
package com.draratro.csx.protocol;

public class GetLastUsnRequest extends SyncRequest {
}
