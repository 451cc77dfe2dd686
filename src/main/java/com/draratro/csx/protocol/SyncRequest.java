/*
 * Abstract base that every request type here extends; it holds no state.
 */
package com.draratro.csx.protocol;

public abstract class SyncRequest {
    public  SyncRequest() {

    }
}
