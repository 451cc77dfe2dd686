package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapList;
import jp.co.draratro.smarttrainer.btrainer.running.data.MeasurementList;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;

/**
 * Stores running sessions with their measurements, laps, comment and totals, addressed by long id
 * or string key.
 */
public interface HeightRecordDao {

    long getLastId();

    RunningSession getSession(long id);

    RunningSession getSessionByKey(String key);

    boolean migrateSessions(Context context, int exportVersion, int importVersion);

    boolean saveComment(Comment comment);

    boolean finishSession(RunningSession session);

    boolean saveMeasurements(MeasurementList measurements);

    public boolean saveLaps(LapList laps);

    boolean setRecording(boolean running);

    RunningSession getCurrentSession();

    boolean hasMeasurements(long id);

    boolean existsByKey(String key);

    boolean saveSession(RunningSession rs);

    RunningTotals getTotals(long id);

    /**
     * getMeasurements, getLaps and getComment take no id, unlike their delete counterparts.
     */
    MeasurementList getMeasurements();

    boolean deleteSessionByKey(String key);

    boolean updateSession(RunningSession rs);

    LapList getLaps();

    boolean deleteMeasurements(long id);

    Comment getComment();

    boolean deleteSession(long id);

    String getKey();

    public boolean deleteLaps(long id);

    /**
     * Archive and restore both act on a session by id.
     */
    boolean archiveSession(long id);

    boolean restoreSession(long id);
}
