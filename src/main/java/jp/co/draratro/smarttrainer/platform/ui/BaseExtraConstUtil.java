/*
 * Holds shared string constants used as keys; the class is final and has only static fields.
 */
package jp.co.draratro.smarttrainer.platform.ui;

public final class BaseExtraConstUtil {

    public static final String START_ACTIVITY_FOR_RESULT = "start_activity_for_result";
    public static final String USER_PROFILE = "user_profile";
    public static final String SMASH_AGENT_LAUNCH_KEY = "smash_agent_launch_key";
}
