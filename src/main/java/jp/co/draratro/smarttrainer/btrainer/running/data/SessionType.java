package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Types of sessions.
 */
public enum SessionType {
    NONE,
    TRAINING,
    EVENT
}
