/*
 * Wrapper around a native notice message address and an ownership flag; only an owning wrapper
 * deletes the native object, and at most once.
 */
package com.draratro.csx.enclave.client.noticemessage;

public class NoticeMessage implements INoticeMessage {

    protected boolean memoryOwned;
    private long nativePointer;

    public NoticeMessage(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    public synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                INoticeMessageModuleJNI.delete_NoticeMessage(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        // Lets garbage collection free owned memory that release never freed.
        release();
    }
}
