/*
 * Units for weight values, kilograms or pounds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public enum WeightUnit {
    kg,
    lb,
}
