/*
 * Native entry point that frees the action-log object behind a pointer.
 */
package com.draratro.csx.enclave.client.actionlog;

@SuppressWarnings("ALL")
public class IActionLogModuleJNI {

  public final static native void delete_ActionLog(long jarg1);
}
