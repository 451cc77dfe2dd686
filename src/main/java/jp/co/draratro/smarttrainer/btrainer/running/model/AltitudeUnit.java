/*
 * Units for altitude values, meters or feet.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public enum AltitudeUnit {
    meter,
    feet,
}
