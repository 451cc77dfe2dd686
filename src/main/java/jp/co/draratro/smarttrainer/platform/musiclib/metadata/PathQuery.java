/*
 * Query carrying a file path, with its kind left null.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

public class PathQuery extends Query {

    String path;

    public String getPath() {
        return path;
    }

    protected PathQuery() {
        super(null);
    }
}
