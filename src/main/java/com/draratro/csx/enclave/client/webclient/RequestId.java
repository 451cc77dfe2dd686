package com.draratro.csx.enclave.client.webclient;

/**
 * Identifies one request of IWebClient; the native side knows it by this object.
 */
public class RequestId {
}
