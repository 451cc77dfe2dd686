/*
 * Base for lookup requests, carrying the QueryKind that tells them apart.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

public class Query {
    QueryKind kind;
    public QueryKind getKind() {
        return kind;
    }
    public Query(QueryKind kind) {
        this.kind = kind;
    }
}
