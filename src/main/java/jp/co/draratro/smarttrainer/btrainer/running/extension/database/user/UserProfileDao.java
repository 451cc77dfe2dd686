/*
 * Maps the user_profile table to RunningSession objects and keeps four columns encrypted with a
 * SecureUtil keyed by the constructor's password: max_heart_rate, resting_heart_rate,
 * step_study_json and asics_token. Every write hook ends in toContentValues(RunningSession),
 * whether it is given an Entity, a SyncedEntity or a RunningSession; that method adds this table's
 * fields to the base SyncedTable values. Both read hooks end in fromCursor, which builds on
 * super.readEntity and decrypts the protected columns. Profiles are found by _id, by login id, or
 * as the first profile with no login id. The last two load every profile and scan it in memory.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SyncedTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class UserProfileDao extends SyncedTable {
    private SecureUtil secureUtil;
    
    /**
     * The list includes provider and user_serial, which exist only once the version 2 statements
     * of UserTablesSchema have run.
     */
    private static final String[] columns = new String[] { "_id", "login_id", "usn", "name", "birthday", "gender","resting_heart_rate",
                "max_heart_rate","device_list","update_date","step_study","step_study_json","asics_token","country_code",
                "provider","user_serial","dirty_flag"
    };

    public UserProfileDao(final SQLiteDatabase database,String passwd) {
        super(database);
        this.secureUtil = new SecureUtil();
        // Must run before any toContentValues or fromCursor call, because both use this key for
        // the encrypted columns.
        this.secureUtil.setKey(passwd);
    }

    @Override
    protected String getTableName() {
        return "user_profile";
    }
    

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected long insert(Entity entity) {
        return insertId((RunningSession)entity);
    }
    
    @Override
    protected long insertRow(SQLiteDatabase database, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database.insert(getTableName(), null, values);
    }

    protected long insertId(RunningSession entity) {
            return 0;
    }

    protected ContentValues toContentValues(RunningSession entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("name", entity.getName());
        values.put("birthday", entity.getBirthday());
        values.put("gender", entity.getGender());
        values.put("step_study", entity.getStepStudy());
        values.put("login_id", entity.getLoginId());
        
        // The heart rates and the two strings are stored as ciphertext in TEXT columns; the other
        // fields are written as plain values.
        values.put("max_heart_rate", secureUtil.encryptInt(entity.getMaxHeartRate()));
        values.put("resting_heart_rate", secureUtil.encryptInt(entity.getRestingHeartRate()));
        values.put("step_study_json", secureUtil.encryptString(entity.getStepStudyJson()));
        values.put("asics_token", secureUtil.encryptString(entity.getAsicsToken()));
        
        values.put("country_code", entity.getCountryCode());
        
        values.put("provider", entity.getProvider());
        values.put("user_serial",entity.getUserSerial());
 
        return values;
    }
    
    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return toContentValues((RunningSession)entity);
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return toContentValues((RunningSession)entity);
    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    protected RunningSession createEntity(Cursor cursor) {
        return new RunningSession();
    }
    
    protected RunningSession fromCursor(Cursor cursor) {
        // Uses super.readEntity, because this class overrides readEntity to call this method.
        RunningSession run = (RunningSession )super.readEntity(cursor);
        run.setName(cursor.getString(cursor.getColumnIndex("name")));
        run.setBirthday(cursor.getLong(cursor.getColumnIndex("birthday")));
        run.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        // device_list holds JSON that the entity parses itself.
        run.setDevicesFromJson(cursor.getString(cursor.getColumnIndex("device_list")));
        run.setStepStudy(cursor.getDouble(cursor.getColumnIndex("step_study")));
        run.setLoginId(cursor.getString(cursor.getColumnIndex("login_id")));
        
        int index = cursor.getColumnIndex("max_heart_rate");
        run.setMaxHeartRate(secureUtil.decryptInt(cursor.getString(index)));
        // Keeps the stored ciphertext next to the decrypted value, as is done for each encrypted
        // column except asics_token.
        run.setEncryptedMaxHeartRate(cursor.getString(index));
        
        index = cursor.getColumnIndex("resting_heart_rate");
        run.setRestingHeartRate(secureUtil.decryptInt(cursor.getString(index)));
        run.setEncryptedRestingHeartRate(cursor.getString(index));
        
        index = cursor.getColumnIndex("step_study_json");
        run.setStepStudyJson(secureUtil.decryptString(cursor.getString(index)));
        run.setEncryptedStepStudyJson(cursor.getString(index));
        
        index = cursor.getColumnIndex("asics_token");
        String asicsToken = secureUtil.decryptString(cursor.getString(index));
        // Only the decrypted token is kept on the entity.
        run.setAsicsToken(asicsToken);
        
        run.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
        run.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
        run.setUserSerial(cursor.getString(cursor.getColumnIndex("user_serial")));

        return run;
    }

    public List<RunningSession> findAllProfiles() {
        return findAll();
    }

    
    public RunningSession queryById(long userId) {
        // findById looks up the _id primary key, so the argument is a profile row id.
        RunningSession profile = (RunningSession ) findById(userId);
        // Returns null when no row has that id.
        return profile != null ? profile: null;
    }

    public int deleteById(long id) {
        // Deletes by _id and returns what deleteRowsWhere reports.
        return deleteRowsWhere("_id=?", new String[] { String.valueOf(id) });
    }
    
    public RunningSession findByLoginId(String login_id) {
        List<RunningSession> result = findAllProfiles();
        // A null login id matches nothing and gives null; otherwise the first profile in findAll
        // order with an equal login id is returned.
        if(login_id!=null) {
        for(RunningSession profile: result ){
            if(profile.getLoginId()!=null && login_id.equals(profile.getLoginId())) {
                return profile;
            }
        }
        }
        return null;
    }

    public int update(RunningSession entity) {
        // Returns save's int result as is, unlike the boolean wrappers in the body DAOs.
        return save(entity);
    }
    
    public RunningSession findFirstWithoutLoginId() {
        List<RunningSession> result = findAllProfiles();
        for(RunningSession profile: result ){
            // Treats both null and empty login ids as missing, returning the first such profile in
            // findAll order, or null.
            if(profile!=null && (profile.getLoginId()==null || profile.getLoginId().isEmpty())) {
                return profile;
            }
        }
        return null;
    }
}
