/*
 * Gives one helper per process for the smash_jog.db SQLite file at schema version 4, built on
 * DatabaseHelper. getInstance creates it lazily on the first call under the class lock and returns
 * the same object after that. The schema comes from a fixed list of SchemaMigration objects, which
 * getMigrations hands to the base class.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.records.UserRecordSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.token.TokenSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.usn.RepoLastUsnSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.BodyTablesSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserTablesSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.DatabaseSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.favorite.FavoriteWorkoutSchema;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.WorkoutPlanSchema;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public final class SmashJogDatabase extends DatabaseHelper {
    private static SmashJogDatabase instance = null;
    /**
     * Built once and shared; Arrays.asList makes it fixed-size, so a new table's SchemaMigration
     * has to be added here in the source.
     */
    private static final List<SchemaMigration> tables = Arrays.asList(new SchemaMigration[]{new FavoriteWorkoutSchema(), new WorkoutPlanSchema(), new UserTablesSchema(), new BodyTablesSchema(), new DatabaseSchema(), new UserRecordSchema(), new RepoLastUsnSchema(), new NoticeDatabase(), new TokenSchema()});

    /**
     * static synchronized already holds the SmashJogDatabase.class lock, so the inner block takes
     * that same lock again. Only the Context from the first call reaches the constructor, and
     * later contexts are ignored.
     */
    public static synchronized SmashJogDatabase getInstance(Context context) {
        SmashJogDatabase smashJogDatabase;
        synchronized (SmashJogDatabase.class) {
            if (instance == null) {
                instance = new SmashJogDatabase(context);
            }
            smashJogDatabase = instance;
        }
        return smashJogDatabase;
    }

    private SmashJogDatabase(Context context) {
        // This 4 must stay equal to the value returned by getVersion.
        super(context, "smash_jog.db", null, 4);
    }

    @Override
    protected int getVersion() {
        return 4;
    }

    @Override
    protected List<SchemaMigration> getMigrations() {
        return tables;
    }
}
