/*
 * Native call that deletes a notice message object by address.
 */
package com.draratro.csx.enclave.client.noticemessage;

public class INoticeMessageModuleJNI {
    public final static native void delete_NoticeMessage(long jarg1);
}
