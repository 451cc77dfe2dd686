/*
 * A three-way validity flag that keeps NOT_SET separate from VALID and INVALID.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.record;

public enum ValidityState {
    NOT_SET,
    VALID,
    INVALID
}
