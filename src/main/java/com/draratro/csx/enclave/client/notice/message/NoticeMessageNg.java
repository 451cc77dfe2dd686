package com.draratro.csx.enclave.client.notice.message;

/**
 * Java wrapper over a native module at nativeHandle; the module has no calls of its own.
 */
public class NoticeMessageNg implements INoticeMessageNg {
    private long nativeHandle;
    protected boolean owned;

    public NoticeMessageNg(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }
}
