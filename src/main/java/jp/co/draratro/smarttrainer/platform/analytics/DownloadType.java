/*
 * Kinds of content passed to ContentClient's download start and cancel calls.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

public enum DownloadType {
    COMPATIBLE_VERSION_TABLE,
    WORKOUT_PLAN_PACKAGE,
    AGPS,
    PREMIUM_VOICE_CONTENT
}
