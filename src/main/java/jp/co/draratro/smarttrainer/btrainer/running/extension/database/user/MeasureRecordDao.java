/*
 * Base for the encrypted body measurement DAOs, sitting between AbstractRunningTable and the
 * subclasses. Writes pass down a chain: the generic Entity overload casts to T,
 * AbstractRunningTable supplies the base columns, user_id and measure_date are added here, and the
 * subclass adds its value column. Reads run through hydrate and fromCursor, and subclasses call
 * super.fromCursor before decoding their own column.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.BaseSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * Shared mapping for per-user measurement tables. The user_id and measure_date columns hold the
 * BaseSummary user id and measure date, and subclasses add the value column.
 */
abstract class MeasureRecordDao<T extends BaseSummary> extends AbstractRunningTable {
    public MeasureRecordDao(SQLiteDatabase database) {
        super(database);
    }

    protected ContentValues toContentValues(T records) {
        ContentValues values = super.toContentValues(records);
        values.put("user_id", records.getUserId());
        values.put("measure_date", records.getMeasureDate());
        return values;
    }

    @Override
    protected ContentValues toContentValues(final Entity entity) {
        // The cast is unchecked, so an entity that is not the subclass's record type fails with
        // ClassCastException.
        return toContentValues((T) entity);
    }

    public int deleteByUserId(long userId) {
        return super.deleteRowsWhere("user_id=?", new String[] { String.valueOf(userId) });
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        // Sends generic row loading to fromCursor, so the subclass override also decodes the value
        // column.
        return fromCursor(cursor);
    }

    protected List<T> findAllByUserId(long userId) {
        List<T> result = findWhere("user_id=?", new String[] { String.valueOf(userId) });
        // An empty list is turned into null, so callers must check for null rather than size.
        if (result == null || result.size() <= 0) {
            result = null;
        }
        return result;
    }

    protected T findFirstByUserId(long userId) {
        BaseSummary result = (BaseSummary) findFirst("user_id=?", new String[] { String.valueOf(userId) });
        return result != null ? (T) result : null;
    }

    protected T fromCursor(Cursor cursor) {
        // Calls super.hydrate, not hydrate, because hydrate here calls fromCursor and would
        // recurse.
        BaseSummary entity = (BaseSummary) super.hydrate(cursor);

        entity.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        entity.setMeasureDate(cursor.getLong(cursor.getColumnIndex("measure_date")));
        return (T) entity;
    }
}
