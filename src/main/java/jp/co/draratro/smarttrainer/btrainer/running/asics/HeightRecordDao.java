/*
 * Persists user accounts as RunningSession rows, each with its own weight history, lap list and
 * icon, and each of these carries its own usn. An account is found by id or by email, or taken as
 * the current session; the guest user is known by id alone. Token getters and setters take no user
 * id. Sign-in preparation takes a flag on whether guest data is kept, and a versioned migration
 * moves stored sessions from an export version to an import version.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapList;
import jp.co.draratro.smarttrainer.btrainer.running.data.MeasurementList;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;

public interface HeightRecordDao {

    long getGuestUserId();

    RunningSession getSession(long id);

    RunningSession findByEmail(String email);

    boolean migrateSessions(Context context, int exportVersion, int importVersion);

    boolean saveIcon(Comment icon);

    boolean save(RunningSession session);

    boolean saveWeightHistory(MeasurementList weightHistory);

    public boolean saveLapList(LapList heightHistory);

    boolean prepareSignIn(boolean keepGuestData);

    RunningSession getCurrentSession();

    /**
     * Checks one account by id, unlike the getters below that act on the current user.
     */
    boolean isSessionEmpty(long id);

    boolean setAsicsToken(String token);

    boolean update(RunningSession rs);

    RunningTotals getTotals(long id);

    /**
     * getWeightHistory, getLapList and getIcon read the current user's, and their usn setters act on it.
     */
    MeasurementList getWeightHistory();

    boolean setSonetToken(String token);

    boolean insert(RunningSession rs);

    LapList getLapList();

    /**
     * Sets the account row's own usn, separate from the weight, height and icon usn updates.
     */
    boolean updateUsn(long usn);

    Comment getIcon();

    boolean updateWeightUsn(long usn);

    String getSonetToken();

    public boolean updateHeightUsn(long usn);

    /**
     * The icon's usn, then the removal of an account and all its rows by id.
     */
    boolean updateIconUsn(long usn);

    boolean deleteAccount(long id);
}
