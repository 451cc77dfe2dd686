/*
 * Native entry points behind ActionLogNg: each takes the raw handle first and, except the delete
 * call, the Java wrapper second, and each of those returns an int status.
 */
package com.draratro.csx.enclave.client.actionlog;

public class IActionLogNgModuleJNI {
    public final static native void delete_ActionLogNg(long cPtr);
    public final static native int ActionLogNg_addActionLog(long cPtr, com.draratro.csx.enclave.client.actionlog.ActionLogNg self, String message);
    public final static native int ActionLogNg_enableUpload(long cPtr, com.draratro.csx.enclave.client.actionlog.ActionLogNg self);
    public final static native int ActionLogNg_disableUpload(long cPtr, com.draratro.csx.enclave.client.actionlog.ActionLogNg self);
    public final static native int ActionLogNg_upload(long cPtr, com.draratro.csx.enclave.client.actionlog.ActionLogNg self);

}
