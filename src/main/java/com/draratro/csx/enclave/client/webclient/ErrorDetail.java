package com.draratro.csx.enclave.client.webclient;

/**
 * Detail of a failed request, handed to IWebClientListener.onFinished.
 */
public class ErrorDetail {
}
