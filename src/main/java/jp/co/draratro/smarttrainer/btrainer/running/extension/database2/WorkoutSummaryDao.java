/*
 * Maps WorkoutSummary objects to and from rows of the workout_summary SQLite table, building on
 * GuidTable. It plugs in through the overridden hooks: getTableName, getColumns, the
 * toContentValues pair, readEntity and hydrate. Every full read goes through readWorkout, which
 * finds columns by name via a TableAlias; fromCursor uses an empty alias, so result columns must
 * carry bare names. queryWorkouts assembles one raw statement with a computed voice-stamp flag,
 * HAVING filters, ordering and paging, and returns an empty list when nothing matches. Most findBy
 * helpers instead return null when nothing matches.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.GuidTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class WorkoutSummaryDao extends GuidTable {
    /**
     * getColumns hands this list to GuidTable, and queryWorkouts walks it to build its SELECT
     * list, giving each entry an output column under its bare name. Adding a column means updating
     * this array, CacheColumns, readWorkout and toValues together.
     */
    private static final String[] COLUMNS = {
            CacheColumns._ID,
            CacheColumns.KEY_USER_ID,
            CacheColumns.KEY_GUID,
            CacheColumns.KEY_USN,
            CacheColumns.KEY_KC,
            CacheColumns.KEY_WORKOUT_PLAN_PACKAGE_ID,
            CacheColumns.KEY_WORKOUT_PLAN_ID,
            CacheColumns.KEY_WORKOUT_ID,
            CacheColumns.KEY_BEST_PACE_IN_METER,
            CacheColumns.KEY_BEST_PACE_IN_MILE,
            CacheColumns.KEY_EVENT_NAME,
            CacheColumns.KEY_COMMENT,
            CacheColumns.KEY_STEP_COUNT,
            CacheColumns.KEY_DISTANCE,
            CacheColumns.KEY_ORIGINAL_DISTANCE,
            CacheColumns.KEY_CALORIE,
            CacheColumns.KEY_STARTTIME,
            CacheColumns.KEY_ORIGINAL_START_TIME,
            CacheColumns.KEY_ENDTIME,
            CacheColumns.KEY_ELAPSED_TIME,
            CacheColumns.KEY_ORIGINAL_ELAPSED_TIME,
            CacheColumns.KEY_DEVICE_MODEL,
            CacheColumns.KEY_AVG_HEARTRATE,
            CacheColumns.KEY_MAX_HEARTRATE,
            CacheColumns.KEY_MAX_SPEED,
            CacheColumns.KEY_EVALUATION,
            CacheColumns.KEY_WEATHER,
            CacheColumns.KEY_JOG_TYPE,
            CacheColumns.KEY_ENVIRONMENT,
            CacheColumns.KEY_VOICE_STAMP_EXIST,
            CacheColumns.KEY_IMAGE_PATH,
            CacheColumns.KEY_GPS_POINTS_JSON,
            CacheColumns.KEY_ASICS_LOG_LINK,
            CacheColumns.KEY_IS_ASICS_DIRTY,
            CacheColumns.KEY_IS_DELETED,
            CacheColumns.KEY_IS_DIRTY,
            CacheColumns.KEY_UPDATE_DATE,
            CacheColumns.KEY_EXTENSION_DATA

    };

    /**
     * Several Java constant names differ from the stored column names (KEY_IMAGE_PATH is
     * "route_thumb"). Raw SQL strings elsewhere in
     * this class must use the stored names.
     */
    static class CacheColumns {
        public static final String TABLE_NAME = "workout_summary";
        public static final String _ID = "_id";
        public static final String KEY_USER_ID = "user_id";
        public static final String KEY_GUID = "guid";
        public static final String KEY_USN = "usn";
        public static final String KEY_KC = "kc";
        public static final String KEY_WORKOUT_PLAN_PACKAGE_ID = "workout_package_id";
        public static final String KEY_WORKOUT_PLAN_ID = "workout_plan_id";
        public static final String KEY_WORKOUT_ID = "workout_id";
        public static final String KEY_BEST_PACE_IN_METER = "best_pace_in_meter";
        public static final String KEY_BEST_PACE_IN_MILE = "best_pace_in_mile";
        public static final String KEY_EVENT_NAME = "event_name";
        public static final String KEY_COMMENT = "comment";
        public static final String KEY_STEP_COUNT = "step_count";
        public static final String KEY_DISTANCE = "distance";
        public static final String KEY_ORIGINAL_DISTANCE = "original_distance";
        public static final String KEY_CALORIE = "calorie";
        public static final String KEY_STARTTIME = "start_time";
        public static final String KEY_ORIGINAL_START_TIME = "original_start_time";
        public static final String KEY_ENDTIME = "end_time";
        public static final String KEY_ELAPSED_TIME = "elapsed_time";
        public static final String KEY_ORIGINAL_ELAPSED_TIME = "original_elapsed_time";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_AVG_HEARTRATE = "avg_heartrate";
        public static final String KEY_MAX_HEARTRATE = "max_heartrate";
        public static final String KEY_MAX_SPEED = "max_speed";
        public static final String KEY_EVALUATION = "evaluation";
        public static final String KEY_WEATHER = "weather";
        public static final String KEY_JOG_TYPE = "jog_type";
        public static final String KEY_ENVIRONMENT = "environment_type";
        public static final String KEY_VOICE_STAMP_EXIST = "voice_stamp_exist";
        public static final String KEY_IMAGE_PATH = "route_thumb";
        public static final String KEY_GPS_POINTS_JSON = "gps_points";
        public static final String KEY_ASICS_LOG_LINK = "asics_log_link";
        public static final String KEY_IS_ASICS_DIRTY = "asics_dirty_flag";
        /**
         * Rows are kept and flagged rather than removed; most readers in this class filter on
         * delete_flag = 0, but findByGuid and findUpdatedSince do not.
         */
        public static final String KEY_IS_DELETED = "delete_flag";
        public static final String KEY_IS_DIRTY = "dirty_flag";
        public static final String KEY_UPDATE_DATE = "update_date";
        public static final String KEY_EXTENSION_DATA = "extension";
    }


    /**
     * Returns an empty summary and never reads the cursor. createEntity relies on this, while
     * hydrate and readEntity fill every field through fromCursor.
     */
    protected WorkoutSummary newWorkout(Cursor c){
        return new WorkoutSummary();
    }




    public WorkoutSummaryDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The arguments array holds qualified column names for combineSql to build SQL against, not
     * bind values. The first non-empty fragment opens the clause, so "" and "X" give " HAVING  ( X
     * ) ", and a later "Y" appends " AND  ( Y ) ". A null or empty fragment leaves the query
     * unchanged.
     */
    private String appendCondition(String origQuery, FilterCondition condition, String[] arguments ) {
        String append = condition.combineSql(arguments);

        if (origQuery == null ) origQuery = "";

        if (append != null && !append.isEmpty()) {
            origQuery += ( origQuery.isEmpty() ? " HAVING " : " AND " );
            origQuery += " ( ";
            origQuery += append;
            origQuery += " ) ";
        }

        return origQuery;
    }

    /**
     * Both clauses use ? placeholders, so queryWorkouts must add their values to args in the same
     * order the clauses appear in the final SQL.
     */
    private String offsetClause() {
        return " OFFSET ? ";
    }

    private String limitClause() {
        return " LIMIT ? ";
    }

    @Override
    protected String getTableName() {
        return CacheColumns.TABLE_NAME;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected Entity createEntity(Cursor cr) {
        return newWorkout(cr);
    }

    /**
     * readEntity and hydrate both end in fromCursor, so they return fully filled summaries, unlike
     * createEntity.
     */
    @Override
    protected SyncedEntity readEntity(Cursor cursor){
        return fromCursor(cursor);
    }

    /**
     * Thin typed wrappers that pass the summary to GuidTable's insert and save and return their
     * results unchanged.
     */
    public long insertWorkout(WorkoutSummary entity) {
        return insert(entity);
    }

    public int updateWorkout(WorkoutSummary entity) {
        return save(entity);
    }


    /**
     * Both overloads cast without checking, so any entity that is not a WorkoutSummary throws
     * ClassCastException; both end in toValues.
     */
    @Override
    protected ContentValues toContentValues(SyncedEntity syncedEntity) {

        WorkoutSummary workout = (WorkoutSummary)syncedEntity;
        return toValues(workout);
    }

    @Override
    protected ContentValues toContentValues(Entity entity){
        WorkoutSummary workout = (WorkoutSummary)entity;
        return toValues(workout);
    }

    /**
     * Each column is located with getColumnIndex on the alias-qualified name. If a name is absent,
     * Android returns -1 and the following get call throws, so every cursor passed here must
     * expose all these columns. The alias caches names for this one call only.
     */
    private WorkoutSummary readWorkout(TableAlias alias, Cursor cr){
        WorkoutSummary result = new WorkoutSummary();

        result.setId(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns._ID))));
        result.setUserId(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_USER_ID))));
        result.setKey(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_GUID))));
        result.setVersion(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_USN))));
        result.setKilocalories(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_KC))));
        result.setWorkoutPlanPackageId(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_WORKOUT_PLAN_PACKAGE_ID))));
        result.setWorkoutPlanId(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_WORKOUT_PLAN_ID))));
        result.setWorkoutId(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_WORKOUT_ID))));
        result.setBestPaceInMeter(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_BEST_PACE_IN_METER))));
        result.setBestPaceInMile(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_BEST_PACE_IN_MILE))));
        result.setEventName(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_EVENT_NAME))));
        result.setComment(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_COMMENT))));
        result.setSteps(cr.getInt(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_STEP_COUNT))));
        result.setTotalDistance(cr.getDouble(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_DISTANCE))));
        result.setOriginalDistance(cr.getDouble(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ORIGINAL_DISTANCE))));
        result.setTotalCalorieText(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_CALORIE))));
        result.setStartTimestamp(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_STARTTIME))));
        result.setOriginalStartTime(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ORIGINAL_START_TIME))));
        result.setEndTimestamp(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ENDTIME))));
        result.setElapsedTime(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ELAPSED_TIME))));
        result.setOriginalElapsedTime(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ORIGINAL_ELAPSED_TIME))));
        result.setDeviceModel(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_DEVICE_MODEL))));
        result.setAvgHeartRate(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_AVG_HEARTRATE))));
        result.setMaxHeartRate(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_MAX_HEARTRATE))));
        result.setMaxSpeed(cr.getDouble(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_MAX_SPEED))));

        // Enums are stored as ordinals and mapped back by position. An out-of-range stored int
        // throws ArrayIndexOutOfBoundsException, and reordering the constants of Rating, Weather,
        // SessionType or Environment2 changes the meaning of rows already saved.
        int i = cr.getColumnIndex(alias.qualify(CacheColumns.KEY_EVALUATION));
        result.setEvaluation(Rating.values()[cr.getInt(i)]);

        i = cr.getColumnIndex(alias.qualify(CacheColumns.KEY_WEATHER));
        result.setWeather(Weather.values()[cr.getInt(i)]);

        i = cr.getColumnIndex(alias.qualify(CacheColumns.KEY_JOG_TYPE));
        result.setJogType(SessionType.values()[cr.getInt(i)]);

        i = cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ENVIRONMENT));
        result.setEnvironment(Environment2.values()[cr.getInt(i)]);

        result.setUpdateDate(cr.getLong(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_UPDATE_DATE))));
        result.setExtraData(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_EXTENSION_DATA))));
        // Flags are stored as integers and only an exact 1 reads as true; 0, 2 or NULL, which
        // getInt returns as 0, all read as false.
        result.setVoiceStampExist(cr.getInt(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_VOICE_STAMP_EXIST))) == 1 );
        result.setGpsPointsJson(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_GPS_POINTS_JSON))));
        result.setAsicsLogLink(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_ASICS_LOG_LINK))));
        result.setAsicsDirty(cr.getInt(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_IS_ASICS_DIRTY))) == 1);
        result.setDeleted(cr.getInt(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_IS_DELETED))) == 1);
        result.setDirty(cr.getInt(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_IS_DIRTY))) ==1);
        result.setImagePath(cr.getString(cr.getColumnIndex(alias.qualify(CacheColumns.KEY_IMAGE_PATH))));

        return result;
    }

    /**
     * The empty alias makes qualify return bare names, which match both plain table queries and
     * the "as column" names that queryWorkouts gives. A new TableAlias is built for every row.
     */
    protected WorkoutSummary fromCursor(Cursor cursor) {
        return readWorkout(new TableAlias(this, ""), cursor);
    }

    @Override
    protected SyncedEntity hydrate(Cursor c ) {
        return fromCursor(c);
    }

    /**
     * Columns not put here, namely _id, user_id, guid, usn, delete_flag, dirty_flag and
     * update_date, come only from what super.toContentValues supplies.
     */
    protected ContentValues toValues(WorkoutSummary entity) {
        ContentValues cv = super.toContentValues(entity);

        cv.put(CacheColumns.KEY_KC,entity.getKilocalories());
        cv.put(CacheColumns.KEY_WORKOUT_PLAN_PACKAGE_ID,entity.getWorkoutPlanPackageId());
        cv.put(CacheColumns.KEY_WORKOUT_PLAN_ID,entity.getWorkoutPlanId());
        cv.put(CacheColumns.KEY_WORKOUT_ID,entity.getWorkoutId());
        cv.put(CacheColumns.KEY_BEST_PACE_IN_METER,entity.getBestPaceInMeter());
        cv.put(CacheColumns.KEY_BEST_PACE_IN_MILE,entity.getBestPaceInMile());
        cv.put(CacheColumns.KEY_EVENT_NAME,entity.getEventName());
        cv.put(CacheColumns.KEY_COMMENT,entity.getComment());
        cv.put(CacheColumns.KEY_STEP_COUNT,entity.getSteps());
        cv.put(CacheColumns.KEY_DISTANCE,entity.getTotalDistance());
        cv.put(CacheColumns.KEY_ORIGINAL_DISTANCE,entity.getOriginalDistance());
        cv.put(CacheColumns.KEY_CALORIE,entity.getTotalCalorieText());
        cv.put(CacheColumns.KEY_STARTTIME,entity.getStartTimestamp());
        cv.put(CacheColumns.KEY_ORIGINAL_START_TIME,entity.getOriginalStartTime());
        cv.put(CacheColumns.KEY_ENDTIME,entity.getEndTimestamp());
        cv.put(CacheColumns.KEY_ELAPSED_TIME,entity.getElapsedTime());
        cv.put(CacheColumns.KEY_ORIGINAL_ELAPSED_TIME,entity.getOriginalElapsedTime());
        cv.put(CacheColumns.KEY_DEVICE_MODEL,entity.getDeviceModel());
        cv.put(CacheColumns.KEY_AVG_HEARTRATE,entity.getAvgHeartRate());
        cv.put(CacheColumns.KEY_MAX_HEARTRATE,entity.getMaxHeartRate());
        cv.put(CacheColumns.KEY_MAX_SPEED,entity.getMaxSpeed());
        // ordinal() throws NullPointerException on a null enum, so a saved summary must have its
        // evaluation, weather, jog type and environment set. These ordinals are the positions
        // readWorkout indexes with values().
        cv.put(CacheColumns.KEY_EVALUATION,entity.getEvaluation().ordinal());
        cv.put(CacheColumns.KEY_WEATHER,entity.getWeather().ordinal());
        cv.put(CacheColumns.KEY_JOG_TYPE,entity.getJogType().ordinal());
        cv.put(CacheColumns.KEY_ENVIRONMENT,entity.getEnvironment().ordinal());
        // Written as 1 or 0 to match the == 1 test in readWorkout. Note that queryWorkouts does
        // not read this stored value back; it computes it.
        cv.put(CacheColumns.KEY_VOICE_STAMP_EXIST,entity.isVoiceStampExist() ? 1:0);
        cv.put(CacheColumns.KEY_IMAGE_PATH,entity.getImagePath());
        cv.put(CacheColumns.KEY_GPS_POINTS_JSON,entity.getGpsPointsJson());
        cv.put(CacheColumns.KEY_EXTENSION_DATA,entity.getExtraData());
        // The boolean is put directly, and readWorkout counts it as set only when the stored int
        // is 1.
        cv.put(CacheColumns.KEY_IS_ASICS_DIRTY,entity.isAsicsDirty());
        cv.put(CacheColumns.KEY_ASICS_LOG_LINK,entity.getAsicsLogLink());
        return cv;
    }

    /**
     * The field is spliced into the SQL as is. For example, ("w.start_time", true) gives " ORDER
     * BY w.start_time  DESC ".
     */
    private String buildOrderBy(String field, boolean descending){
        String order = " ORDER BY " + field + " " + (descending ? " DESC " : " ASC ");
        return order;
    }

    /**
     * Builds SELECT … FROM workout_summary AS w WHERE … GROUP BY w._id [HAVING …] ORDER BY …
     * [LIMIT ? [OFFSET ?]]. Bind values go into args in placeholder order: the keyword values
     * first, then the limit, then the offset. A null conditions array means no filters. A null
     * sortBy throws NullPointerException at the switch.
     */
    public List<WorkoutSummary> queryWorkouts(long userId, SummaryField sortBy, FilterCondition[] conditions, Integer maxCount, Integer offset) {

        SQLiteDatabase db = getDatabase();

        List<WorkoutSummary> workoutList = new ArrayList<WorkoutSummary>();

        String whereClause = "";

        String havingClause = "";

        String order_by =  "";

        String groupBy = "";
        String limitClause = "";
        String offsetClause = "";

        final List<String> args = new ArrayList<String>();


        // "w" qualifies the summary table throughout, and "v" qualifies the voice table inside the
        // correlated EXISTS subquery.
        TableAlias workout = new TableAlias(this, "w");
        TableAlias voice = new TableAlias(this, "v");

        String selectClause = "SELECT ";
        String fromClause = " FROM "+ CacheColumns.TABLE_NAME+" AS " + workout.getAlias() + " ";
        // Grouping by the row id keeps one row per workout and gives the HAVING clause built below
        // a GROUP BY to follow.
        groupBy = " GROUP BY "+ workout.qualify(CacheColumns._ID);

        whereClause += " WHERE ";
        // The user id and the 0 are spliced in as literals rather than bound, so args holds values
        // only for the keyword filters, the limit and the offset.
        whereClause += workout.qualify(CacheColumns.KEY_USER_ID) + " == " + String.valueOf(userId);
        whereClause += " AND ";
        whereClause += workout.qualify(CacheColumns.KEY_IS_DELETED) + " == " + 0 + " ";


        // This is a 1-based position, so a comma follows every column except the last; any column
        // added after the loop, such as avgPace, must supply its own leading comma.
        int iterCol = 1;

        for(String column : COLUMNS) {

            // The output column named voice_stamp_exist is computed here, not read from the stored
            // column. For a workout spanning 1,000,000 to 2,000,000, a voice row counts when its
            // start_time falls between 400,000 and 2,600,000, since 10 * 60 * 1000 is 600,000.
            if(column.equals(CacheColumns.KEY_VOICE_STAMP_EXIST)) {

                // 1 when a voice record of the user starts within 10 minutes around the workout
                selectClause += "( CASE WHEN EXISTS( SELECT * FROM voice AS " + voice.getAlias() +
                        " WHERE " + voice.qualify("user_id") + " = " + String.valueOf(userId) +
                        " AND " + voice.qualify("delete_flag") + "=0 AND ( "
                        + voice.qualify("start_time") + ">= (" + workout.qualify(CacheColumns.KEY_STARTTIME) + " - " + String.valueOf(10 * 60 * 1000) + ")"
                        +" AND   "
                        + voice.qualify("start_time") + "<= (" + workout.qualify(CacheColumns.KEY_ENDTIME) + " + " + String.valueOf(10 * 60 * 1000) + ")"
                        +" )  ) THEN 1 ELSE 0 "
                        +"END) AS "+ column;
            }
            else {
                // "as column" strips the w. prefix so fromCursor's bare-name lookups find the
                // value.
                selectClause += workout.qualify(column) + " as "+ column;
            }

            if ( iterCol < COLUMNS.length ) {
                selectClause += " , ";
            }

            iterCol+=1;
        }

        if ( conditions != null ) {

            for(FilterCondition filterCondition : conditions ) {

                String[] columns = { };

                // Each filter type is mapped to the qualified column or columns that combineSql
                // builds its SQL against. Types not listed hit the default case and add no filter.
                switch ( filterCondition.getType() ) {

                    case WORKOUT_EVALUATION:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_EVALUATION)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));
                        break;

                    case WEATHER:

                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_WEATHER)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));
                        break;

                    case JOG:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_JOG_TYPE)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));
                        break;

                    case HAS_VOICE_STAMP:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_VOICE_STAMP_EXIST)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));

                        break;

                    case HAS_COMMENT:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_COMMENT)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));
                        break;

                    case ENVIRONMENT:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_ENVIRONMENT)
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));
                        break;

                    // The argument is added once for each of the two searched columns, and it must
                    // stay in step with the placeholders in the SQL from combineSql. These values
                    // are added before the LIMIT and OFFSET values, just as HAVING comes before
                    // those clauses. A null argument adds no values.
                    case KEY_WORD:
                        columns = new String[] {
                                workout.qualify(CacheColumns.KEY_EVENT_NAME),
                                workout.qualify(CacheColumns.KEY_COMMENT),
                        };

                        havingClause = appendCondition(havingClause, filterCondition, Arrays.asList(columns).toArray(new String[0]));

                        if ( filterCondition.getArgument() != null) {
                            args.add(filterCondition.getArgument());
                            args.add(filterCondition.getArgument());
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // order by ...
        switch ( sortBy ) {

            case START_DATE:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_STARTTIME),true);
                break;

            case TOTAL_DISTANCE:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_DISTANCE),true);
                break;

            case TOTAL_TIME:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_ELAPSED_TIME),true);
                break;

            case STEP_COUNT:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_STEP_COUNT),true);
                break;

            case TOTAL_CALORIE:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_CALORIE),true);
                break;

            case AVG_HEART_RATE:
                // This sorts by the avg_heartrate column.
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_AVG_HEARTRATE),true);
                break;

            // Adds an extra avgPace column, which readWorkout ignores. For example, elapsed
            // 1,800,000 and distance 5000 give 360. A zero distance divides by 0.000001 instead,
            // so elapsed 1000 gives 1,000,000,000, which sorts such workouts last in ascending
            // order.
            case AVG_PACE:

                selectClause+= " , ( CASE WHEN  ( "+workout.qualify(CacheColumns.KEY_DISTANCE)+" > 0 ) " +
                        "THEN ("+workout.qualify(CacheColumns.KEY_ELAPSED_TIME)+"/"+workout.qualify(CacheColumns.KEY_DISTANCE)+") " +
                        " ELSE ("+workout.qualify(CacheColumns.KEY_ELAPSED_TIME)+"/ 0.000001) " +
                        " END ) as avgPace ";

                order_by = buildOrderBy("avgPace",false);
                break;

            default:
                order_by = buildOrderBy(workout.qualify(CacheColumns.KEY_STARTTIME),true);
                break;

        }

        // SQLite accepts OFFSET only after LIMIT, so an offset without a maxCount is dropped.
        if ( maxCount != null ) {
            limitClause = limitClause();
            args.add(String.valueOf(maxCount));

            if ( offset != null ) {
                offsetClause = offsetClause();
                args.add(String.valueOf(offset));
            }
        }

        // The parts are joined in SQL grammar order, and each one carries its own surrounding
        // spaces; an empty part simply disappears.
        String query = selectClause + fromClause + whereClause + groupBy + havingClause + order_by + limitClause + offsetClause;
        String[] argV = (String[]) args.toArray(new String[args.size()]);

        Cursor c = db.rawQuery(query, argV);

        if ( c != null  ) {
            while (c.moveToNext()){
                // Every row passes through fromCursor, which relies on the bare output names set
                // in the SELECT loop.
                WorkoutSummary workoutSummary = fromCursor(c);

                if (workoutSummary != null) {
                    workoutList.add(workoutSummary);
                }
            }

            c.close();
        }

        return workoutList;
    }

    /**
     * The null check passes null through unchanged; a non-WorkoutSummary result from findById
     * would fail the cast.
     */
    public WorkoutSummary findById3(long workoutId){
         WorkoutSummary workoutSummary = (WorkoutSummary) findById(workoutId);

        if ( workoutSummary == null ) {
            return null;
        }

        return workoutSummary;
    }

    /**
     * No delete_flag condition is applied, so a flagged-deleted row can be returned. When several
     * rows match, the first one findWhere yields is used.
     */
    public WorkoutSummary findByGuid(long userId, String guid){
        List<WorkoutSummary> matched = findWhere("user_id=? AND guid=?", new String[]{String.valueOf(userId),guid});

        if ( matched != null && matched.size() > 0 ) {
            return matched.get(0);
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when the user has no rows with delete_flag = 0.
     */
    public List<WorkoutSummary> findByUser(long userId) {
        List<WorkoutSummary> result = findWhere(
                "user_id=? AND delete_flag=?",
                new String[] {String.valueOf(userId), String.valueOf(0)}
        );

        if(result != null && result.size()>0){
            return result;
        }

        return null;
    }

    /**
     * A row is pending when asics_dirty_flag is 1 or asics_log_link is NULL, it is not flagged
     * deleted, and its workout_package_id starts with workoutCodeType.toString(). SQLite LIKE
     * ignores ASCII case, and any % or _ in that prefix acts as a wildcard. A null workoutCodeType
     * throws NullPointerException.
     */
    public List<WorkoutSummary> findAsicsPending(long userId, WorkoutCodeType workoutCodeType) {
        List<WorkoutSummary> result = findWhere(
                "user_id=? AND (asics_dirty_flag=? OR asics_log_link is null) AND delete_flag=? AND workout_package_id like ?",
                new String[] {String.valueOf(userId), String.valueOf(1), String.valueOf(0), workoutCodeType.toString() + "%"}
        );

        if(result != null && result.size()>0){
            return result;
        }

        return null;
    }

    public List<WorkoutSummary> findAll3(){
        return findAll();
    }

    /**
     * Finds the workouts of a user that started within the given range.
     * @param userId user id
     * @param startTime range start (inclusive)
     * @param endTime range end (exclusive)
     * @return list of workout summary, or null if none matched
     */
    public List<WorkoutSummary> findInRange(long userId, long startTime, long endTime){
        // Because the range is half-open, consecutive ranges such as [a,b) and [b,c) never return
        // the same workout.
        List<WorkoutSummary> result =  findWhere("user_id=? AND  ? <= start_time and start_time < ?  AND delete_flag=?"
                , new String[]{String.valueOf(userId),String.valueOf(startTime),String.valueOf(endTime),String.valueOf(0)});
        if(result!=null && result.size()>0){
            return result;
        }
        return null;
    }



    /**
     * Compares against original_start_time, the KEY_ORIGINAL_START_TIME column, not start_time. The
     * workoutPlanId parameter is matched against workout_package_id.
     */
    public List<WorkoutSummary> findByPackageSince(long userId, String workoutPlanId, long since) {

        // since is inclusive, and the package id is matched exactly, unlike the LIKE prefix used
        // in findByStartTimeAndPackage.
        List<WorkoutSummary> result =  findWhere("user_id=? AND (original_start_time >= ? ) AND workout_package_id=? AND delete_flag=?"
                ,new String[] {String.valueOf(userId),String.valueOf(since), workoutPlanId, String.valueOf(0)});

        if(result!=null && result.size()>0){
            return result;
        }
        return null;
    }

    /**
     * Unlike the findWhere helpers, this passes "start_time DESC" to queryList, so the newest
     * workout comes first.
     */
    public List<WorkoutSummary> findByPackage(long userId, String workoutPlanId){
        List<WorkoutSummary> result =  queryList("user_id=? AND workout_package_id=? AND delete_flag=?"
                ,new String[]{String.valueOf(userId),workoutPlanId,String.valueOf(0)},"start_time DESC");

        if(result!=null && result.size()>0){
            return result;
        }
        return  null;
    }
    public WorkoutSummary findByStartTimeAndPackage(long usr, long startTime,  String workoutPlanId) {
        // A null id becomes the pattern "%", which matches any non-NULL workout_package_id. A NULL
        // value never satisfies LIKE, so rows with no package id still fail.
        if ( workoutPlanId == null) {
            workoutPlanId = "";
        }
        List<WorkoutSummary> result = findWhere(
                "user_id=? AND original_start_time=? AND delete_flag=? AND workout_package_id like ?",
                new String[]{String.valueOf(usr),String.valueOf(startTime),String.valueOf(0), workoutPlanId + "%"});
        if(result!=null && result.size()>0){
            return result.get(0);
        }
        return null;
    }

    /**
     * This compares start_time, whereas findByStartTimeAndPackage compares original_start_time.
     */
    public WorkoutSummary findByStartTime(long usr, long startTime) {
        List<WorkoutSummary> result = findWhere(
                                            "user_id=? AND start_time=? AND delete_flag=?",
                                        new String[]{String.valueOf(usr),String.valueOf(startTime),String.valueOf(0)});
        if(result!=null && result.size()>0){
            return result.get(0);
        }
        return null;
    }

    /**
     * Only the three original_* columns change; update_date and the dirty flags are left as they
     * are. Returns true when at least one row with this _id was updated.
     */
    public boolean updateOriginalValues(long workoutId,
                                        double distance,
                                        long startTimestampMs,
                                        long elapsedTimeMs){
        ContentValues cv = new ContentValues();
        cv.put(CacheColumns.KEY_ORIGINAL_DISTANCE, distance);
        cv.put(CacheColumns.KEY_ORIGINAL_START_TIME, startTimestampMs);
        cv.put(CacheColumns.KEY_ORIGINAL_ELAPSED_TIME, elapsedTimeMs);
        if(updateRows(cv,"_id=?",new String[]{String.valueOf(workoutId)})>0){
            return true;
        }
        return false;
    }

    /**
     * This writes through the supplied db rather than getDatabase(). It stamps update_date with
     * the current time, so findUpdatedSince will pick up the row afterwards.
     */
    public boolean updateRouteThumb(SQLiteDatabase db, long workoutId, String path){
        ContentValues cv = new ContentValues();
        cv.put(CacheColumns.KEY_IMAGE_PATH, path);
        cv.put(CacheColumns.KEY_UPDATE_DATE,System.currentTimeMillis());
        if(db.update(getTableName(),cv,"_id=?",new String[]{String.valueOf(workoutId)})>0){
            return true;
        }
        return false;
    }

    /**
     * since is inclusive, and there is no delete_flag filter, so rows flagged deleted are returned
     * as well.
     */
    public List<WorkoutSummary> findUpdatedSince(long usr, long since) {
        List<WorkoutSummary> data = findWhere("user_id=? AND update_date>= ?", new String[]{String.valueOf(usr), String.valueOf(since)});
        if(data!=null && data.size()>0){
            return data;
        }
        return null;
    }
}
