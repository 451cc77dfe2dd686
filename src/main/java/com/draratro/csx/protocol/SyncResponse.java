/*
 * Abstract base holding an ExecuteStatus that is non-null at construction. setExecuteStatus
 * replaces it and returns this, and subclasses override it for typed chaining.
 */
package com.draratro.csx.protocol;

public abstract class SyncResponse {
    public  SyncResponse() {
    }

    protected ExecuteStatus executeStatus = new ExecuteStatus();

    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        this.executeStatus = executeStatus;
        return this;
    }

    public ExecuteStatus getExecuteStatus() {
        return executeStatus;
    }

}
