/*
 * Kinds of filter condition, returned by the conditions' getType methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

public enum ConditionType {
    HAS_COMMENT,
    HAS_VOICE_STAMP,
    ENVIRONMENT,
    JOG,
    KEY_WORD,
    WEATHER,
    WORKOUT_EVALUATION
}
