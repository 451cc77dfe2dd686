/*
 * Read states of a notification; ReadTracker treats only READ as read.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

public enum ReadStatus {
    TO_BE_READ,
    DETAIL_NOT_READ,
    READ
}
