/*
 * Collects the CREATE TABLE statements for the four notice tables and, when constructed, passes
 * them to the inherited SchemaMigration through addStatements with the number 3.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public final class NoticeDatabase extends SchemaMigration {

    /** テーブル定義 */
    private static final List<String> TABLES = Arrays.asList(
            NoticeHeader.createTableSql(),
            NoticeBody.createTableSql(),
            NoticeFile.createTableSql(),
            ReadState.createTableSql());

    public NoticeDatabase() {
        addStatements(3, TABLES);
    }
}
