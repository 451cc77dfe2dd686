/*
 * Filter condition that matches a column against a SessionType by its ordinal, with code "JT" and
 * no bind argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;

public class JogCondition extends FilterCondition {

    private SessionType jogType;


    @Override
    public String toSql(String prefix) {
        // A null jog type yields no clause, which lets combineSql skip this prefix.
        if (jogType == null) {
            return null;
        }
        // For prefix t and ordinal 2 this produces "t IS NOT NULL AND t == 2".
        return prefix + " IS NOT NULL "
                + " AND " + prefix + " == " + jogType.ordinal();
    }

    @Override
    public ConditionType getType() {
        return ConditionType.JOG;
    }

    public void setJogType(SessionType jogType) {
        this.jogType = jogType;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public SessionType getJogType() {
        return jogType;
    }

    @Override
    public String getCode() {
        return "JT";
    }
}
