/*
 * Maps body_weight_usn, which tracks a usn counter and dirty_flag per user for weight data, to
 * SyncedEntity objects. UserOwnedTable does the column mapping. This class supplies the table name
 * and columns and sends the generic Entity hooks to the SyncedEntity ones.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.UserOwnedTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class BodyWeightUsnDao extends UserOwnedTable {
    
    private static final String[] columns = new String[] {
        "_id",
        "user_id",
        "usn",
        "dirty_flag",
        "update_date"
    };

    public BodyWeightUsnDao(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTableName() {
        return "body_weight_usn";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return super.toContentValues(entity);
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        // Because of the cast, passing an Entity that is not a SyncedEntity throws
        // ClassCastException.
        return toContentValues((SyncedEntity) entity);
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return super.readEntity(cursor);
    }

    /**
     * Routes generic row loading through readEntity, so both read paths build the same
     * SyncedEntity.
     */
    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    protected SyncedEntity createEntity(Cursor cursor) {
        return new SyncedEntity();
    }

    public SyncedEntity findByUserId(long userId) {
        // Returns the first row for the user, or null when findWhere returns null or nothing.
        List<SyncedEntity> result = findWhere("user_id=?",new String[]{String.valueOf(userId)});
        if(result!=null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }
    

    public boolean insert(SyncedEntity entity) {
        // A save result above zero becomes true.
        return (save(entity) > 0) ? true : false;
    }

}
