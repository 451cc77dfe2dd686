/*
 * Checks that a total record and a best record written through UserTotalRecordTable and
 * UserBestRecordTable with the string "udid" read back unchanged through new instances given the
 * same string. Both tables live in an in-memory database that holds the tables of
 * UserRecordSchema.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.records;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.smarttrainer.btrainer.running.data.LapRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedLong;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutRecord;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRecordTablesTest {

    @Test
    public void encryptedTotalsAndBestsReadBackAsWritten() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new UserRecordSchema().apply(db, 0, 1);

        LapRecord total = new LapRecord();
        total.setUserId(9);
        total.setTotalCalories(5400000);
        total.setTotalSteps(42195);
        new UserTotalRecordTable(db, "udid").save(total);
        // Reading through a separate instance shows the values come from the stored row, not from
        // the writing object.
        LapRecord totalBack = new UserTotalRecordTable(db, "udid").findByUserId(9L).get(0);
        assertEquals(5400000, totalBack.getTotalCalories());
        assertEquals(42195, totalBack.getTotalSteps());

        WorkoutRecord best = new WorkoutRecord();
        best.setUserId(9);
        // Each best is a TimedLong of timestamp then value; both halves are checked below for the
        // calorie best.
        best.setBestCalorie(new TimedLong(1500000000000L, 812));
        best.setBestDistance(new TimedLong(1500000000001L, 290));
        new UserBestRecordTable(db, "udid").save(best);
        WorkoutRecord bestBack = new UserBestRecordTable(db, "udid").findByUserId(9L);
        assertEquals(812, bestBack.getBestCalorie().getValue());
        assertEquals(1500000000000L, bestBack.getBestCalorie().getTimeStamp());
        assertEquals(290, bestBack.getBestDistance().getValue());
    }
}
