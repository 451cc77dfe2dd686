/*
 * Stores and loads per-user weight measurements in body_weight as Measurement objects, encrypting
 * the weight column with a SecureUtil keyed by the constructor's password. Writes add the
 * encrypted weight to the user_id and measure_date values from MeasureRecordDao. Reads decrypt it
 * after MeasureRecordDao.fromCursor has built the entity. The single-row and all-rows lookups both
 * return null, not an empty result, when the user has no rows.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class BodyWeightDao extends MeasureRecordDao<Measurement> {
    private static final String[] columns = new String[] {
            "_id",
            "user_id",
            "measure_date",
            "weight",
            "update_date" };

    private SecureUtil secureUtil;

    public BodyWeightDao(final SQLiteDatabase database,String passwd) {
        super(database);
        this.secureUtil = new SecureUtil();
        this.secureUtil.setKey(passwd);
    }

    @Override
    protected String getTableName() {
        return "body_weight";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected ContentValues toContentValues(Measurement entity) {
        ContentValues values = super.toContentValues(entity);
        // getValue is the weight written here, and the same key must be used to read it back.
        values.put("weight", secureUtil.encryptDouble(entity.getValue()));
        return values;
    }

    @Override
    protected Measurement fromCursor(Cursor cursor) {
        Measurement entity = (Measurement) super.fromCursor(cursor);

        // 暗号化された値を復号する
        int index = cursor.getColumnIndex("weight");
        entity.setValue(secureUtil.decryptDouble(cursor.getString(index)));
        // Keeps the stored ciphertext on the entity as well as the decrypted number.
        entity.setEncryptedValue(cursor.getString(index));

        return entity;
    }

    @Override
    protected Measurement createEntity(Cursor cursor) {
        return new Measurement();
    }

    public Measurement findByUserId(long userId) {
        return super.findFirstByUserId(userId);
    }

    /**
     * Takes a user id and returns every row for that user, or null when there is none.
     */
    public List<Measurement> queryById(long userId) {
        return super.findAllByUserId(userId);
    }

    public boolean insert(Measurement entity) {
        // True only when the base insert returns a value above zero.
        return (insert((Entity)entity) > 0) ? true : false;
    }

    @Override
    public int deleteByUserId(long userId) {
        return super.deleteByUserId(userId);
    }

    public boolean update(Measurement entity) {
        return (save((Entity)entity) > 0) ? true : false;
    }
}
