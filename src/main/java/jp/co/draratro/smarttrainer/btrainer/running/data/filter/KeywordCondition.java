/*
 * Filter condition that does a substring LIKE match on a text column, with code "KW".
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

public class KeywordCondition extends FilterCondition {

    private String keyword;

    @Override
    public String toSql(String prefix) {
        // The ? placeholder is filled by getArgument, so each fragment that combineSql joins needs
        // its own copy of that argument.
        return keyword == null ? null : " ( " + prefix + " IS NOT NULL" + " AND " + prefix + " LIKE ? " + ") ";
    }

    @Override
    public ConditionType getType() {
        return ConditionType.KEY_WORD;
    }

    @Override
    public String getArgument() {
        // Wraps the keyword in % on both sides, so "run" matches "morning run".
        return keyword == null ? null : "%" + keyword + "%";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String getCode() {
        return "KW";
    }

}
