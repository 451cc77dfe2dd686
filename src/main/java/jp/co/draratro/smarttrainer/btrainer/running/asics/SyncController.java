/*
 * Records and reports whether a token has expired.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

public interface SyncController {
    void setTokenStatus(boolean expired);

    boolean isTokenExpired();
}
