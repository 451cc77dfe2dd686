/*
 * Wraps a native action-log object reached through a raw handle. Each call passes the handle and
 * this wrapper to a static native method and returns that method's int status, while delete and
 * finalize release the native object.
 */
package com.draratro.csx.enclave.client.actionlog;

public class ActionLogNg implements IActionLogNg {

    private long   nativePtr;
    protected boolean ownsNative;

    public ActionLogNg(long cPtr, boolean cMemoryOwn) {
        this.ownsNative = cMemoryOwn;
        this.nativePtr = cPtr;
    }

    @Override
    public int addActionLog(String message)
    {
        return IActionLogNgModuleJNI.ActionLogNg_addActionLog(nativePtr, this, message);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (ownsNative) {
                // Ownership is dropped before the native delete, so a later call, say from
                // finalize, cannot free the same object twice; the handle is zeroed even when not
                // owned.
                ownsNative = false;
                IActionLogNgModuleJNI.delete_ActionLogNg(nativePtr);
            }
            nativePtr = 0;
        }
    }

    @Override
    public int enableUpload()
    {
        return IActionLogNgModuleJNI.ActionLogNg_enableUpload(nativePtr,this);
    }

    @Override
    public int disableUpload()
    {
        return IActionLogNgModuleJNI.ActionLogNg_disableUpload(nativePtr, this);
    }

    @Override
    public int upload()
    {
        return  IActionLogNgModuleJNI.ActionLogNg_upload(nativePtr,this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
