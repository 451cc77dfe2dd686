/*
 * Progress states used by plan steps and per-workout results; the constants carry no values or
 * behavior.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

public enum ProgressState {
    NONE,
    DONE,
    NOT_YET,
    NOT_COMPLETED,
    NEXT
}
