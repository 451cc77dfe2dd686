/*
 * Base for target filters that decide whether a user context matches.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

public abstract class TargetCondition extends Condition2 {
    public abstract boolean matches(UserContext context);
}
