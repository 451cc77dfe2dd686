/*
 * Base class for filter conditions that render themselves as SQL fragments per column prefix and
 * report a type, an optional bind argument and a short code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

public abstract class FilterCondition {
    public abstract String toSql(String prefix);

    /**
     * Joins each prefix's fragment with OR and skips the null ones, so prefixes a and b give
     * toSql(a) + " OR " + toSql(b).
     */
    public String combineSql(String[] prefixes) {
        String sql = "";
        int i = 0;
        for (String prefix : prefixes) {
            String subSql = toSql(prefix);
            i++;
            if (subSql != null) {
                sql += subSql;
                if (i != prefixes.length) {
                    sql += " OR ";
                }
            }
        }
        return sql;
    }

    public abstract ConditionType getType();

    public abstract String getArgument();

    public abstract String getCode();
}
