/*
 * Commands that WorkoutSession.setCommand takes, including an ILLEGAL_WORKOUT value.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

public enum WorkoutCommand {
    START, PAUSE, RESUME, STOP, ILLEGAL_WORKOUT
}
