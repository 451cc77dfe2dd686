/*
 * Three constants; WorkoutSummary writes and reads them by ordinal position.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public enum Environment2 {
    NONE, OUTDOORS, INDOORS
}
