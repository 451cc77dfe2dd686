/*
 * Registers the token table's CREATE statement, taken from Token, under key 4 of the
 * SchemaMigration base.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.token;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class TokenSchema extends SchemaMigration {
	private static final List<String> STATEMENTS = Arrays
			.asList(Token.getCreateTableSql());

	public TokenSchema() {
		addStatements(4, STATEMENTS);
	}
}
