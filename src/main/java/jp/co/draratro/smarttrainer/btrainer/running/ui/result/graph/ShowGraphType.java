/*
 * Lists the result graph kinds, with None as the extra choice.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

public enum ShowGraphType {
    Pace, Altitude, HeartRate, Stride, Pitch, None;
}
