/*
 * Maps one user's token for one provider onto a row of the token table. The token text is
 * encrypted on write and decrypted on read with a SecureUtil keyed by the given secret. The
 * constructor copies the ids and token from a ProviderToken. readProviderToken rebuilds a
 * ProviderToken from this object's ids plus the cursor's decrypted token column.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.token;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.draratro.smarttrainer.btrainer.running.data.record.ProviderToken;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.UpdateTrackedRecord;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class Token extends UpdateTrackedRecord {
	/**
	 * the column members
	 */
	public static final String[] COLUMNS = { "_id",
			"user_id", "provider_id",

			"token" };

	private String userId;
	private String token;
	private int providerId;
	private SecureUtil secureUtil;


	public Token(ProviderToken token, String secret) {
		setUserId(token.getUserId());
		setProviderId(token.getProviderId());
		setToken(token.getToken());
		
		secureUtil = new SecureUtil();
		secureUtil.setKey(secret);
	}
	
	/**
	 * This is the DDL TokenSchema registers. Here user_id is TEXT, unlike the INTEGER user_id of
	 * the record tables.
	 */
	public static String getCreateTableSql() {
		return "CREATE TABLE token ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id TEXT NOT NULL, "
				+ "provider_id INTEGER NOT NULL, "
				+ "token TEXT)";
	}


	@Override
	protected ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("user_id", getUserId());
		values.put("provider_id", getProviderId());

		// A null token is left out of the values, so an update keeps the stored token and an
		// insert leaves the column NULL.
		if (getToken() != null) {
			values.put("token", secureUtil.encryptString(getToken()));
		}

		return values;
	}
	

	/**
	 * Only the token comes from the cursor, so the cursor must come from a query for this same
	 * user and provider. A missing token column makes the lookup throw.
	 */
	ProviderToken readProviderToken(Cursor cursor) {
	    int index = cursor.getColumnIndexOrThrow("token");
		return new ProviderToken(getUserId(), getProviderId(), secureUtil.decryptString(cursor.getString(index)));
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public int getProviderId() {
		return providerId;
	}

	public String getToken() {
		return token;
	}
}
