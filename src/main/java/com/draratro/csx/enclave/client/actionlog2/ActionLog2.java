/*
 * Wraps a native action-log handle and forwards adding entries, enabling or disabling upload and
 * triggering upload to native calls, returning their int status unchanged. delete releases the
 * native object once when owned, and finalize calls it.
 */
package com.draratro.csx.enclave.client.actionlog2;

@SuppressWarnings("ALL")
public class ActionLog2 implements IActionLog2 {
    private long nativePtr;
    protected boolean memOwn;

    public ActionLog2(long _nativePtr, boolean ownNativePtr) {
        memOwn = ownNativePtr;
        nativePtr = _nativePtr;
    }

    public int addActionLog(java.lang.String actionlog) {
        // The wrapper is passed alongside the raw pointer, so it stays reachable as a JNI argument
        // for the whole native call.
        return IActionLog2ModuleJNI.ActionLog2_addActionLog(nativePtr, this, actionlog);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memOwn) {
                memOwn = false;
                IActionLog2ModuleJNI.delete_ActionLog2(nativePtr);
            }
            // Once delete has run, every forwarded method passes a zero pointer to native code.
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

    public int enableUpload() {
      return IActionLog2ModuleJNI.ActionLog2_enableUpload(nativePtr, this);
    }

    public int disableUpload() {
      return IActionLog2ModuleJNI.ActionLog2_disableUpload(nativePtr, this);
    }

    public int upload() {
      return IActionLog2ModuleJNI.ActionLog2_upload(nativePtr, this);
    }
}
