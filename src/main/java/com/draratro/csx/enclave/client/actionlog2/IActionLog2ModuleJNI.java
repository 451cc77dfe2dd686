/*
 * Native bindings for action-log operations. Each takes the raw pointer first and the Java wrapper
 * second, and delete_ActionLog2 frees the native object.
 */
package com.draratro.csx.enclave.client.actionlog2;

@SuppressWarnings("ALL")
public
class IActionLog2ModuleJNI {

  public final static native int ActionLog2_addActionLog(long jarg1, ActionLog2 jarg1_, String jarg2);
  public final static native void delete_ActionLog2(long jarg1);
  
  public final static native int ActionLog2_enableUpload(long jarg1, ActionLog2 jarg1_);
  public final static native int ActionLog2_disableUpload(long jarg1, ActionLog2 jarg1_);
  public final static native int ActionLog2_upload(long jarg1, ActionLog2 jarg1_);
}
