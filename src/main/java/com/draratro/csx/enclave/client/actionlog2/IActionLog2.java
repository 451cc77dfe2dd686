/*
 * Action-log operations, each returning an int status code from the implementation.
 */
package com.draratro.csx.enclave.client.actionlog2;

@SuppressWarnings("ALL")
public interface IActionLog2 extends com.draratro.csx.enclave.client.Api {
    int addActionLog(java.lang.String actionlog);

    int enableUpload();

    int disableUpload();

    int upload();
}
