/*
 * Wraps a native action-log handle. delete frees the native object only when this wrapper owns it,
 * then zeroes the pointer, so repeated calls do nothing, including the one from finalize.
 */
package com.draratro.csx.enclave.client.actionlog;

@SuppressWarnings("ALL")
public
class ActionLog implements IActionLog {
    private long nativePtr;
    protected boolean memOwn;

    public ActionLog(long _nativePtr, boolean ownNativePtr) {
        memOwn = ownNativePtr;
        nativePtr = _nativePtr;
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memOwn) {
                memOwn = false;
                IActionLogModuleJNI.delete_ActionLog(nativePtr);
            }
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }
}
