/*
 * Lists three error categories: authentication, network, and everything else.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public enum ErrorKind {

    AUTHENTICATION,
    NETWORK,
    OTHER
}
