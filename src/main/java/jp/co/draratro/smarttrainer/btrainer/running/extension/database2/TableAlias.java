/*
 * Prefixes column names with a table alias for hand-built SQL, and caches each qualified name in a
 * per-instance map so repeated lookups return the same string.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database2;

import java.util.HashMap;
import java.util.Map;

class TableAlias {
    final WorkoutSummaryDao dao;
    private Map<String, String> aliases;
    private String alias;

    public TableAlias(
            WorkoutSummaryDao dao,
            String alias) {
        this.dao = dao;
        this.aliases = new HashMap<String, String>();
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The alias "w" with "_id" gives "w._id", and an empty alias gives "_id" unchanged; the first
     * result for a column is cached and returned on later calls.
     */
    public String qualify(String columnName) {

        if ( aliases.containsKey(columnName) ) {
            return aliases.get(columnName);
        }

        if ( alias.isEmpty() ) {
            aliases.put(columnName, columnName);
        } else {
            aliases.put(columnName, alias + "." + columnName);

        }
        return aliases.get(columnName);
    }

}
