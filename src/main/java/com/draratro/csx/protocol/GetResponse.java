package com.draratro.csx.protocol;

/**
 * Get result that adds only a typed setExecuteStatus. The override calls SyncResponse's setter
 * through super, so nothing recurses and the cast to GetResponse holds.
 */
public class GetResponse extends SyncResponse {
    public GetResponse setExecuteStatusTyped(final ExecuteStatus executeStatus) {
        return (GetResponse)super.setExecuteStatus(executeStatus);
    }

    @Override
    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        return setExecuteStatusTyped(executeStatus);
    }

    @Override
    public String toString() {
        return "GetResponse [executeStatus=" + executeStatus + "]";
    }
}
