package com.draratro.csx.protocol;

/**
 * Response carrying a USN beside the inherited status; the create, delete and update results
 * extend it.
 */
public class UsnResponse extends SyncResponse {
    protected Long usn = null;

    public Long getUsn() {
        return usn;
    }

    //////////////////////////////////////////////////////////
    // setters with implicitly cast and typed return value
    //
    public UsnResponse withExecuteStatus(final ExecuteStatus executeStatus) {
        // Calls SyncResponse directly through super, so the setExecuteStatus override below, which
        // delegates here, does not loop.
        return (UsnResponse)super.setExecuteStatus(executeStatus);
    }

    public UsnResponse withUsn(final Long usn) {
        this.usn = usn;
        return this;
    }

    ///////////////////////////////////////////////////////////
    // Overwrite setter/withers for object chains
    //
    @Override
    public SyncResponse setExecuteStatus(final ExecuteStatus executeStatus) {
        // Dispatches virtually, so on a subclass this reaches that subclass's withExecuteStatus.
        return withExecuteStatus(executeStatus);
    }

    @Override
    public String toString() {
        // Prints the runtime class name, for example "CreateResponse [executeStatus=..., usn=...]"
        // for a subclass.
        return this.getClass().getSimpleName() + " [executeStatus=" + executeStatus + ", usn=" + usn + "]";
    }
}
