/*
 * Tests two user-data DAOs against a fresh in-memory SQLite database that is rebuilt before each
 * test by applying the body and user table schemas. One test checks that a weight written through
 * BodyWeightDao reads back only through a DAO given the same second constructor string, and that
 * the raw column does not hold the plain number. The other checks that UserIconDao.markDeleted
 * returns false when no id matches, and that a match leaves the row deleted and dirty with its
 * text intact.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BodyMeasureDaoTest {
    private SQLiteDatabase db;

    @Before
    public void createTables() {
        // Passing null creates a database in memory, so every test starts with no tables and no
        // rows.
        db = SQLiteDatabase.create(null);
        new BodyTablesSchema().apply(db, 0, 1);
        // The user schema goes into the same database, so both DAOs find their tables in one
        // place.
        new UserTablesSchema().apply(db, 0, 2);
    }

    @Test
    public void weightIsStoredEncryptedAndReadsBackOnlyWithItsKey() {
        Measurement weight = new Measurement();
        weight.setUserId(7);
        weight.setMeasureDate(1000);
        weight.setValue(61.5);
        assertTrue(new BodyWeightDao(db, "udid-1").insert(weight));

        assertEquals(61.5, new BodyWeightDao(db, "udid-1").findByUserId(7).getValue(), 0);
        // The same row read through a DAO built with another string gives some other value, so the
        // stored weight depends on that string.
        assertNotEquals(61.5, new BodyWeightDao(db, "udid-2").findByUserId(7).getValue(), 0);
        // Querying the column directly bypasses the DAO and shows what is actually stored.
        Cursor raw = db.rawQuery("SELECT weight FROM body_weight", null);
        raw.moveToFirst();
        assertFalse(raw.getString(0).contains("61.5"));
        raw.close();
    }

    @Test
    public void markDeletedFlagsTheRowsAndChangesNothingWhenNoIdMatches() {
        UserIconDao icons = new UserIconDao(db);
        Comment icon = new Comment();
        icon.setUserId(7);
        icon.setText("icon");
        assertTrue(icons.insert(icon));

        // Only one icon exists, so its id plus one names no row: markDeleted reports false and the
        // icon stays undeleted.
        assertFalse(icons.markDeleted(new long[] {icon.getId() + 1}));
        assertFalse(icons.findByUserId(7).isDeleted());

        // The test relies on insert having set the new row's id on the Comment.
        assertTrue(icons.markDeleted(new long[] {icon.getId()}));
        Comment deleted = icons.findByUserId(7);
        assertTrue(deleted.isDeleted());
        assertTrue(deleted.isDirty());
        assertEquals("icon", deleted.getText());
    }
}
