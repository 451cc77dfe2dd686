/*
 * Keeps encrypted provider tokens in the token table, keyed by the pair of user id and provider
 * id. save counts the rows for that pair to decide between updating and inserting. findToken reads
 * the first match and decrypts it through the Token it is given.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.token;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.platform.database.DatabaseWrapper;

public class TokenTable extends DatabaseWrapper {

	public TokenTable(SQLiteDatabase db) {
		super(db);
	}

	private boolean hasToken(Token token) {
		// The provider id is bound as text, since the selection arguments are strings.
		long countRows = countRows("token", "user_id =? AND provider_id =?",
				new String[] { token.getUserId(),
						Integer.toString(token.getProviderId()) });
		return (countRows > 0);
	}

	/**
	 * ユーザIDからトークンをデータベースから削除する
	 * 
	 * @param userId
	 *            ユーザID
	 * @return 削除したトークン数
	 */
	public int deleteByUserId(long userId) {
		// The id is matched as decimal text because user_id is a TEXT column.
		return deleteRows("token", "user_id=?",
				new String[] { Long.toString(userId) });
	}

	public boolean save(Token token) {
		boolean result = true;
		// The result turns false when the update changes no row or when the insert reports -1.
		if (hasToken(token)) {
			if (updateRows("token", token.toContentValues(),
					"user_id =? AND provider_id =?", new String[] {
							token.getUserId(),
							Integer.toString(token.getProviderId()) }) <= 0) {
				result = false;
			}
		} else {
			if (insertRow("token", token.toContentValues()) == -1) {
				result = false;
			}
		}
		return result;
	}

	public String findToken(Token token) {
		Cursor query = queryRows("token", new String[] { "token" },
				"user_id =? AND provider_id =?", new String[] {
						token.getUserId(),
						Integer.toString(token.getProviderId()) });
		String tkn = null;
		if (query != null) {
			// Moves onto the first row before reading. When there are no rows nothing is read, and
			// when there are several only the first is used.
			query.moveToNext();
			if (query.getCount() > 0) {
				tkn = token.readProviderToken(query).getToken();
			}
			// The cursor is closed here whether or not a token was found.
			query.close();
		}
		return tkn;
	}

}
