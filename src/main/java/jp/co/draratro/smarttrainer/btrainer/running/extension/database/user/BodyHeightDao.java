/*
 * Stores and loads per-user height measurements in the body_height table as LapEntry objects,
 * keeping the height column encrypted with a SecureUtil keyed by the password passed to the
 * constructor. On write, MeasureRecordDao fills user_id and measure_date and this class adds the
 * encrypted height. On read, MeasureRecordDao.fromCursor builds the entity and this class decrypts
 * the height, keeping the stored ciphertext as well.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class BodyHeightDao extends MeasureRecordDao<LapEntry> {
    private static final String[] columns = new String[] {
            "_id",
            "user_id",
            "measure_date",
            "height",
            "update_date" };

    private SecureUtil secureUtil;

    public BodyHeightDao(final SQLiteDatabase database, String passwd) {
        super(database);
        this.secureUtil = new SecureUtil();
        // The key is set once here, before any encrypt or decrypt call, and every read and write
        // of height uses it.
        this.secureUtil.setKey(passwd);
    }

    @Override
    protected String getTableName() {
        return "body_height";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected ContentValues toContentValues(LapEntry entity) {
        ContentValues values = super.toContentValues(entity);

        values.put("height", secureUtil.encryptDouble(entity.getHeight()));
        return values;
    }

    @Override
    protected LapEntry fromCursor(Cursor cursor) {
        LapEntry entity = (LapEntry) super.fromCursor(cursor);
        int index = cursor.getColumnIndex("height");
        entity.setHeight(secureUtil.decryptDouble(cursor.getString(index)));
        // The raw column text is kept alongside the decrypted value.
        entity.setEncryptedHeight(cursor.getString(index));
        return entity;
    }

    @Override
    protected LapEntry createEntity(Cursor cursor)  {
        return new LapEntry();
    }

    public LapEntry queryById(long userId) {
        LapEntry result = (LapEntry) findFirstByUserId(userId);

        // Returns null when no row has this user id.
        return result!=null ? (LapEntry) result : null;
    }

    public boolean insert(LapEntry entity) {
        // A base result above zero counts as success, and zero or less gives false.
        return (insert((Entity)entity) > 0) ? true : false;
    }

    @Override
    public int deleteByUserId(long userId) {
        return super.deleteByUserId(userId);
    }

    public boolean update(LapEntry entity) {
        return (save((Entity)entity) > 0) ? true : false;
    }
}
