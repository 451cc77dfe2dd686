/*
 * Delete result that narrows UsnResponse's setters so they return DeleteResponse. Every override
 * goes through a super-qualified call, so setExecuteStatus, withExecuteStatus and withUsn reach
 * the inherited field setters without looping back here.
 */
package com.draratro.csx.protocol;

public class DeleteResponse extends UsnResponse {
    //////////////////////////////////////////////////////////
    // setters with implicitly cast and typed return value
    //
    public DeleteResponse setExecuteStatusTyped(final ExecuteStatus executeStatus) {
        // The cast holds because the inherited chain returns this, which is a DeleteResponse.
        return (DeleteResponse)super.withExecuteStatus(executeStatus);
    }

    public DeleteResponse setUsnTyped(final Long usn) {
        return (DeleteResponse)super.withUsn(usn);
    }

    @Override
    public UsnResponse withUsn(final Long usn) {
        return setUsnTyped(usn);
    }

    @Override
    public UsnResponse withExecuteStatus(final ExecuteStatus executeStatus) {
        return setExecuteStatusTyped(executeStatus);
    }

    ///////////////////////////////////////////////////////////
    // Overwrite setter
    //
    @Override
    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        return setExecuteStatusTyped(executeStatus);
    }
}
