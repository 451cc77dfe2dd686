/*
 * Gender values for TrainingLogger.logProfileInput; EnclaveLogger sends NONE as "None".
 */
package jp.co.draratro.smarttrainer.platform.analytics;

public enum Gender {
    NONE,
    MALE,
    FEMALE
}
