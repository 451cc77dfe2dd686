/*
 * Filter condition that matches a column against an Environment2 value stored as its ordinal, with
 * code "ET" and no bind argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;

public class EnvironmentCondition extends FilterCondition {

    private Environment2 environment;

    @Override
    public String toSql(String prefix) {
        // An unset environment yields null, which combineSql skips, so no clause is added for that
        // prefix.
        if (environment == null) {
            return null;
        }
        // Matching is by ordinal, so reordering the Environment2 constants changes which stored
        // rows match.
        return prefix + " IS NOT NULL "
                + " AND " + prefix + " == " + environment.ordinal();
    }

    @Override
    public ConditionType getType() {
        return ConditionType.ENVIRONMENT;
    }

    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public Environment2 getEnvironment() {
        return environment;
    }

    @Override
    public String getCode() {
        return "ET";
    }
}
