/*
 * Maps the user_icon table to Comment objects, keeping the icon column in the Comment text field;
 * DeletableTable handles the sync and delete flags. Every write hook ends in
 * toContentValues(Comment), whether it is given an Entity, a SyncedEntity or a Comment. Both read
 * hooks, readEntity and hydrate, end in fromCursor. Lookups are by user_id and return the first
 * matching row.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.DeletableTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class UserIconDao extends DeletableTable {
    private static final String[] columns = new String[] { 
        "_id", 
        "user_id", 
        "icon", 
        "usn",
        "dirty_flag", 
        "delete_flag", 
        "update_date" };

    public UserIconDao(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTableName() {
        return "user_icon";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    protected ContentValues toContentValues(Comment comment) {
        ContentValues values = super.toContentValues(comment);

        // The icon is stored as whatever text the Comment holds; the column is nullable TEXT.
        values.put("icon", comment.getText());
        return values;
    }

    protected Comment fromCursor(Cursor cursor) {
        // Uses super.readEntity, because this class overrides readEntity to call fromCursor
        // and would recurse.
        Comment synced = (Comment ) super.readEntity(cursor);
        synced.setText(cursor.getString(cursor.getColumnIndex("icon")));
        return synced;
    }

    @Override
    protected Comment createEntity(Cursor cursor) {
        return new Comment();
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        // Casts to Comment, so a SyncedEntity of another type throws ClassCastException.
        return toContentValues((Comment) entity);
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        // Takes the same path as readEntity, so both read routes fill the icon text.
        return fromCursor(cursor);
    }

    public Comment findByUserId(long userId) {
        // Returns null when findWhere gives null or an empty list, and only the first row if
        // several exist.
        List<Comment> result = findWhere("user_id=?", new String[] { String.valueOf(userId) });
        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    public boolean insert(Comment comment) {
        // A save result above zero means success.
        return (save(comment) > 0) ? true : false;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return toContentValues((Comment) entity);
    }
}
