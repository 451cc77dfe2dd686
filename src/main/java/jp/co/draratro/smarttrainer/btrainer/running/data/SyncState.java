/*
 * Names the sync states, from signed out to signed in.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public enum SyncState {
    SIGN_OUT, DOWNLOADING_SERVER_DATA, DOWNLOADED_SERVER_DATA, MOVING_GUEST_DATA, SIGN_IN
}
