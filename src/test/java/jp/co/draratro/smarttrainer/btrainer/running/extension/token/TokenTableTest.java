/*
 * Checks that saving a token for the same first two values of the provider token replaces the
 * earlier row, while a different second value keeps its own row.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.token;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.smarttrainer.btrainer.running.data.record.ProviderToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenTableTest {

    @Test
    public void aSecondSaveReplacesTheUsersTokenForThatProviderOnly() {
        // A null path gives an in-memory database, so each run starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new TokenSchema().apply(db, 3, 4);
        TokenTable tokens = new TokenTable(db);

        // The first two saves share "7" and 3, so the second should replace the first.
        assertTrue(tokens.save(new Token(new ProviderToken("7", 3, "first"), "udid")));
        assertTrue(tokens.save(new Token(new ProviderToken("7", 3, "second"), "udid")));
        assertTrue(tokens.save(new Token(new ProviderToken("7", 4, "other"), "udid")));

        assertEquals("second", tokens.findToken(new Token(new ProviderToken("7", 3, null), "udid")));
        assertEquals("other", tokens.findToken(new Token(new ProviderToken("7", 4, null), "udid")));
        // No row was saved under "8", so the lookup finds nothing.
        assertNull(tokens.findToken(new Token(new ProviderToken("8", 3, null), "udid")));
        // Two rows, not three: the replacement did not add a row.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "token"));
        // No row's token column holds the plain value "second".
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "token", "token=?", new String[] {"second"}));
    }
}
