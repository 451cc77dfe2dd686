/*
 * Units for distance values, meters or miles.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public enum DistanceUnit {
    meter,
    mile,
}
