/*
 * Stores and reads a user profile and the rows that go with it: the icon, one weight measurement,
 * one height or body-metrics entry, a sync row for each of those two, and tokens. Every method
 * builds fresh DAO objects on the helper's shared database instead of keeping them in fields. Each
 * write method opens its own transaction, marks it successful only after every step succeeds, and
 * ends it in a finally block, so an early false return rolls back that method's writes. Reads
 * build a RunningSession from the profile row plus its weight, metrics and icon rows. Sign-in
 * preparation either clears the guest profile's data or moves it onto the current id, all inside
 * one outer transaction.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapList;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.MeasurementList;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.ProviderToken;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutRecord;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.BodyHeightDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.BodyHeightUsnDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.BodyWeightDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.BodyWeightUsnDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserIconDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.records.UserBestRecordTable;
import jp.co.draratro.smarttrainer.btrainer.running.extension.records.UserTotalRecordTable;
import jp.co.draratro.smarttrainer.btrainer.running.extension.token.Token;
import jp.co.draratro.smarttrainer.btrainer.running.extension.token.TokenTable;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.favorite.FavoriteWorkoutDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanStartDateDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.VoiceDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.WorkoutSummaryDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.stepstudy.StepStudyStore;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepStudyData;

/**
 * Holds no per-user state of its own. The session id comes from getUserId on each call, so a
 * change of current user takes effect on the next call.
 */
public class RunningDataStore extends UdidStore implements HeightRecordDao {
	/**
	 * Every instance gets the same helper from getInstance, so nested beginTransaction calls from
	 * different methods here act on one database.
	 */
	private final DatabaseHelper dbHelper;

	public RunningDataStore(Context ctx) {
		super(ctx);
		this.dbHelper = SmashJogDatabase.getInstance(ctx);
	}


	/**
	 * Opens its own transaction. When it is called from prepareSignIn, the helper's cached
	 * database is already inside a transaction, so this nests: a false result here makes the outer
	 * transaction fail as a whole.
	 */
	private boolean saveTagRecord(final long sessionId, final String data) {

		final SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		database.beginTransaction();
		final TokenTable store = new TokenTable(database);
		try {
			// getSonetToken builds the same key (the session id as a string with type 3)
			// to read the record back, so the two must stay in step.
			final ProviderToken token = new ProviderToken(Long.toString(sessionId), 3, data);
			final Token data2 = new Token(token, getUdid());
			// If the save returns false, the transaction is never marked, and the finally block
			// rolls back the token write.
			if (store.save(data2)) {
				database.setTransactionSuccessful();
				return true;
			}
			return false;
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Clears a profile's data but keeps its row. It writes back an empty RunningSession that
	 * carries only the id, then deletes weight, height, both sync rows, the icon and tokens for
	 * that id. The caller must hold a transaction. The delete results are not checked, so this
	 * returns false only when the profile update touches no row, and then nothing else is deleted.
	 */
	private boolean deleteSessionData(final SQLiteDatabase database, final long sessionId) {
		final UserProfileDao profileDao = new UserProfileDao(database, getUdid());
		final BodyWeightDao recordDao = new BodyWeightDao(database, getUdid());
		final BodyHeightDao summaryDao = new BodyHeightDao(database, getUdid());
		final BodyWeightUsnDao recordUsnDao = new BodyWeightUsnDao(database);
		final BodyHeightUsnDao summaryUsnDao = new BodyHeightUsnDao(database);
		final UserIconDao iconDao = new UserIconDao(database);
		final TokenTable tokenTable = new TokenTable(database);

		final RunningSession data2 = new RunningSession();
		data2.setId(sessionId);
		if(profileDao.update(data2) <= 0) {
			return false;
		}
		recordDao.deleteByUserId(sessionId);
		summaryDao.deleteByUserId(sessionId);
		recordUsnDao.deleteByUserId(sessionId);
		summaryUsnDao.deleteByUserId(sessionId);
		iconDao.deleteByUserId(sessionId);
		tokenTable.deleteByUserId(sessionId);
		return true;
	}

	/**
	 * The caller must hold a transaction. This writes the profile, the icon, the weight measurement
	 * with its sync row, and the body metrics with their sync row, in that order. A missing image,
	 * weight or body metrics value is filled with a default and also set back on data.
	 */
	private boolean upsertSession(final SQLiteDatabase db, final RunningSession data) {
		final UserProfileDao profileDao = new UserProfileDao(db, getUdid());
		final BodyWeightDao recordDao = new BodyWeightDao(db, getUdid());
		final BodyHeightDao summaryDao = new BodyHeightDao(db, getUdid());
		final BodyWeightUsnDao recordUsnDao = new BodyWeightUsnDao(db);
		final BodyHeightUsnDao summaryUsnDao = new BodyHeightUsnDao(db);
		final UserIconDao iconDao = new UserIconDao(db);
		// Set before the first write so the profile row and, through data, the later records are
		// stored as changed.
		data.setDirty(true);

		// Copies the stored version onto data so the update keeps the stored version and not
		// whatever the caller's object carries. With no stored row, the caller's version stays.
		final RunningSession profile = profileDao.queryById(data.getId());
		if (profile != null) {
			data.setVersion(profile.getVersion());
		}
		if(profileDao.update(data) <= 0) {
			return false;
		}

		// Covers three cases. With no icon row, the image, or an empty string when the image is
		// null or empty, is inserted. With a row whose text differs, it is rewritten. A null image
		// or equal text writes nothing; for example, stored "abc" with incoming "abc" is left
		// alone.
		final Comment iconRecord = iconDao.findByUserId(data.getId());
		if (iconRecord == null) {
			if (data.getImageData() != null && !data.getImageData().isEmpty()) {
				final Comment iconRecord2 = new Comment();
				iconRecord2.setUserId(data.getId());
				iconRecord2.setText(data.getImageData());
				iconRecord2.setDirty(true);
				if (!iconDao.insert(iconRecord2)) {
					return false;
				}
			} else {
				final Comment iconRecord2 = new Comment();
				iconRecord2.setUserId(data.getId());
				iconRecord2.setText("");
				data.setImageData(iconRecord2.getText());
				iconRecord2.setDirty(true);
				if (!iconDao.insert(iconRecord2)) {
					return false;
				}
			}
		} else if (data.getImageData() != null && !data.getImageData().equals(iconRecord.getText())) {
			iconRecord.setText(data.getImageData());
			iconRecord.setDirty(true);
			// The existing record, with its own id, goes back through insert. That call is the
			// only write used for a changed icon.
			if (!iconDao.insert(iconRecord)) {
				return false;
			}
		}

		Measurement activeRecord = data.getWeight();
		// Both sync rows are read before any write, so a missing one is created here and marked
		// dirty in every case.
		SyncedEntity recordUsn = recordUsnDao.findByUserId(data.getId());
		SyncedEntity summaryUsn = summaryUsnDao.findByUserId(data.getId());
		if (recordUsn == null) {
			recordUsn = new SyncedEntity();
			recordUsn.setUserId(data.getId());
		}
		recordUsn.setDirty(true);
		if (activeRecord == null) {
			activeRecord = new Measurement();
			// Default weight is 0.0, stamped with the current time.
			activeRecord.setMeasureDate(System.currentTimeMillis());
			activeRecord.setValue(0.0);
			activeRecord.setUserId(data.getId());
			data.setWeight(activeRecord);
		}
		// Forces the session id even on a weight object passed in by the caller, because upsertLap
		// looks up the stored row by this user id.
		activeRecord.setUserId(data.getId());
		if(!upsertLap(recordDao, activeRecord)) {
			return false;
		}
		// The weight sync row is written only after the measurement succeeds. If either write
		// fails, the method returns false and the caller's transaction rolls back the profile and
		// icon writes too.
		if(!recordUsnDao.insert(recordUsn)) {
			return false;
		}

		if (summaryUsn == null) {
			summaryUsn = new SyncedEntity();
			summaryUsn.setUserId(data.getId());
		}
		summaryUsn.setDirty(true);
		LapEntry activeSummary = data.getBodyMetrics();
		// Mirrors the weight default: height 0.0, stamped with the current time and set back on
		// data.
		if (activeSummary == null) {
			activeSummary = new LapEntry();
			activeSummary.setHeight(0.0);
			activeSummary.setMeasureDate(System.currentTimeMillis());
			activeSummary.setUserId(data.getId());
			data.setBodyMetrics(activeSummary);
		}
		activeSummary.setUserId(data.getId());
		if(!upsertSummary(summaryDao, activeSummary)) {
			return false;
		}
		if(!summaryUsnDao.insert(summaryUsn)) {
			return false;
		}

		// After the writes, weight is replaced with whatever the DAO returns for the session id.
		data.setWeight(recordDao.findByUserId(data.getId()));
		return true;
	}

	/**
	 * Returns false for null. Inserts when the session has no row. When the stored row belongs to the
	 * same session, only the height is copied and updated. Otherwise a new row is inserted.
	 */
	private boolean upsertSummary(final BodyHeightDao dao, final LapEntry summary) {

		if (summary == null) {
			return false;
		}
		final LapEntry entity = dao.queryById(summary.getUserId());
		if (entity == null) {
			return dao.insert(summary);
		}
		// Only height is copied, so the stored row keeps its old measure date even when
		// upsertSession has just stamped a new default date.
		if (summary.getUserId() == entity.getUserId()) {
			entity.setHeight(summary.getHeight());
			return dao.update(entity);
		}
		return dao.insert(summary);
	}

	/**
	 * Weight counterpart of upsertSummary. A null argument gives false, no stored row means
	 * insert, and a stored row with the same user id gets only the new value while keeping its
	 * date; otherwise a new row is inserted. For example, user 7 stored at 62.0 with 60.5 incoming
	 * ends with that row updated to 60.5.
	 */
	private boolean upsertLap(BodyWeightDao dao, final Measurement activeRecord) {

		if (activeRecord == null) {
			return false;
		}
		final Measurement entity = dao.findByUserId(activeRecord.getUserId());
		if (entity == null) {
			return dao.insert(activeRecord);
		}
		if (activeRecord.getUserId() == entity.getUserId()) {
			entity.setValue(activeRecord.getValue());
			return dao.update(entity);
		}
		return dao.insert(activeRecord);
	}

	/**
	 * Sent from save after the transaction is marked successful but before endTransaction
	 * runs.
	 */
	private void sendProfileUpdateBroadcast() {
		final Intent intent = new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_USER_PROFILE");
		super.sendBroadcast(intent);
	}

	/**
	 * A guest is the first profile the DAO finds without a login id. The method returns -1 when
	 * there is none, so callers must test for that before using the result as an id.
	 */
	@Override
	public long getGuestUserId() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserProfileDao profile = new UserProfileDao(db, getUdid());
		final RunningSession data = profile.findFirstWithoutLoginId();
		if (data == null) {
			return -1L;
		}

		return data.getId();
	}

	/**
	 * Returns null when no profile row exists. Otherwise the icon text replaces the profile's
	 * image data only when an icon row exists, and metrics and weight are attached even when they
	 * are null.
	 */
	@Override
	public RunningSession getSession(final long sessionId) {

		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserProfileDao profile = new UserProfileDao(db, getUdid());
		final BodyWeightDao activeDao = new BodyWeightDao(db, getUdid());
		final BodyHeightDao summaryDao = new BodyHeightDao(db, getUdid());
		final UserIconDao iconDao = new UserIconDao(db);
		final RunningSession rtn = profile.queryById(sessionId);
		if (rtn == null) {
			return rtn;
		}

		final Measurement activeRecord = activeDao.findByUserId(sessionId);
		final LapEntry activeSummary = summaryDao.queryById(sessionId);
		final Comment detailRecord = iconDao.findByUserId(sessionId);
		if (detailRecord != null) {
			rtn.setImageData(detailRecord.getText());
		}
		rtn.setBodyMetrics(activeSummary);
		rtn.setWeight(activeRecord);
		rtn.setWeight(activeDao.findByUserId(sessionId));
		return rtn;
	}

	/**
	 * Matches the argument against the stored login id through findByLoginId. It returns the bare
	 * profile, with no weight, metrics or icon attached.
	 */
	@Override
	public RunningSession findByEmail(final String loginId) {

		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserProfileDao profile = new UserProfileDao(db, getUdid());
		return profile.findByLoginId(loginId);
	}

	@Override
	public boolean migrateSessions(final Context ctx, final int oldVerCode, final int newVerCode) {
		// Older versions stored the step study data in a previous layout; rewrite it.
		if ((oldVerCode < 1300)) {
			final RunningSession data = getCurrentSession();
			if (data != null) {
				final String studyData = data.getStepStudyJson();
				if (studyData != null) {
					// Parses the stored JSON in its older form, then copies the run and walk data
					// into a fresh store so that toString writes the current form.
					final StepStudyStore dummyStore = new StepStudyStore(studyData);
					final AEStepStudyData run = dummyStore.getRunStudyData();
					final AEStepStudyData walk = dummyStore.getWalkStudyData();
					final StepStudyStore store = new StepStudyStore();
					store.setRunStudyData(run);
					store.setWalkStudyData(walk);

					data.setStepStudyJson(store.toString());
					// save opens its own transaction, runs the full upsertSession (which also
					// fills any missing weight, metrics or icon), and sends the profile-update
					// broadcast.
					save(data);
				}
			}
		}
		return true;
	}

	/**
	 * Stores the icon with dirty cleared, unlike upsertSession, which marks it dirty. It opens no
	 * transaction of its own.
	 */
	@Override
	public boolean saveIcon(final Comment data) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserIconDao iconDao = new UserIconDao(db);
		data.setDirty(false);
		return iconDao.insert(data);
	}

	@Override
	public boolean save(final RunningSession session) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// On false, the transaction is never marked, so the finally block rolls back the
			// profile and any icon, weight or metrics rows written before the failure.
			if (!upsertSession(db, session)) {
				return false;
			}
			db.setTransactionSuccessful();
			sendProfileUpdateBroadcast();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The list itself is stored as the weight sync row with dirty cleared, and then each item is
	 * inserted as given. A failed insert returns false and rolls back everything before it. An
	 * empty list commits only the sync row.
	 */
	@Override
	public boolean saveWeightHistory(final MeasurementList entity) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final BodyWeightDao recordDao = new BodyWeightDao(db, getUdid());
		final BodyWeightUsnDao recordUsnDao = new BodyWeightUsnDao(db);
		db.beginTransaction();
		try {
			entity.setDirty(false);
			if (!recordUsnDao.insert(entity)) {
				return false;
			}
			final Iterator<Measurement> localIterator = entity.getItems().iterator();
			while (localIterator.hasNext()) {
				if (!recordDao.insert(localIterator.next())) {
					return false;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Same pattern as saveWeightHistory, for the height sync row and its laps. Any failed insert
	 * rolls back the whole batch.
	 */
	@Override
	public boolean saveLapList(final LapList data) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final BodyHeightDao summaryDao = new BodyHeightDao(db, getUdid());
		final BodyHeightUsnDao summaryUsnDao = new BodyHeightUsnDao(db);
		db.beginTransaction();
		try {
			data.setDirty(false);
			if (!summaryUsnDao.insert(data)) {
				return false;
			}
			final Iterator<LapEntry> localIterator = data.getLaps().iterator();
			while (localIterator.hasNext()) {
				if (!summaryDao.insert(localIterator.next())) {
					return false;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Returns true without writing when there is no guest or isEmpty2 holds for it; the unmarked
	 * transaction then ends with nothing to undo. With keepGuestData false, the guest's data is
	 * cleared. Otherwise it is moved onto the current id. For example, with guest 3 and current 8,
	 * the token for 8 is cleared, the guest data is saved under 8, and then 3's rows are cleared.
	 */
	@Override
	public boolean prepareSignIn(final boolean keepGuestData) {
		boolean rtn = false;
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			final RunningSession guestData = getGuestSession();
			final RunningSession currentData = getCurrentSession();
			if (guestData != null && !guestData.isEmpty2()) {

				if (!keepGuestData) {
					rtn = deleteSessionData(db, guestData.getId());
					if (rtn) {
						db.setTransactionSuccessful();
					}
					
					return rtn;
				}

				// Move the guest data onto the current session's id, then drop the old entry.
				final long guestId = guestData.getId();
				// currentData is used without a null check, so a current session must exist
				// whenever a guest with data is kept.
				final long currentId = currentData.getId();
				guestData.setId(currentId);
				guestData.setKey(currentData.getKey());
				guestData.setLoginId(currentData.getLoginId());
				guestData.setUserSerial(currentData.getUserSerial());
				guestData.setProvider(currentData.getProvider());
				guestData.setVersion(currentData.getVersion());
				// The moved profile starts with no token, even if either profile had one.
				guestData.setAsicsToken(null);

				// Runs in a transaction nested inside this one. Each step runs only if the
				// previous one succeeded, and one false return leaves the outer transaction
				// unmarked, so none of the move is kept.
				rtn = saveTagRecord(currentId, null);
				if (rtn) {
					rtn = upsertSession(db, guestData);
				}
				if (rtn) {
					rtn = deleteSessionData(db, guestId);
				}
				if (rtn) {
					db.setTransactionSuccessful();
				}

				return rtn;
			}
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns null when the current id has no profile row.
	 */
	@Override
	public RunningSession getCurrentSession() {
		final long userId = getUserId();
		return this.getSession(userId);
	}

	/**
	 * A guest profile, which has no login id, counts as empty just like a missing one.
	 */
	@Override
	public boolean isSessionEmpty(final long sessionId) {
		RunningSession session = this.getSession(sessionId);
		return session == null || session.getLoginId() == null;
	}

	/**
	 * Needs a profile row for the current id, because queryById's result is used without a null
	 * check. Only a negative update count fails, so zero rows updated still commits and returns
	 * true.
	 */
	@Override
	public boolean setAsicsToken(final String token) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserProfileDao profileDao = new UserProfileDao(db, this.getUdid());

		db.beginTransaction();
		try {
			final RunningSession session = profileDao.queryById(this.getUserId());
			session.setAsicsToken(token);
			final long updated = profileDao.update(session);

			if (updated < 0) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes the profile with dirty cleared. Unlike the token setter and insert, it needs at least
	 * one updated row to succeed.
	 */
	@Override
	public boolean update(final RunningSession info) {
		boolean rtn = false;
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserProfileDao profileDao = new UserProfileDao(db, this.getUdid());

		db.beginTransaction();
		try {
			info.setDirty(false);
			rtn = (profileDao.update(info) > 0);
			if (!rtn) {
				return rtn;
			}
			db.setTransactionSuccessful();
			rtn = true;
		} finally {
			db.endTransaction();
		}
		return rtn;
	}

	/**
	 * Returns null unless there is at least one total record and a best record. Each total
	 * record's calories, distance, steps and time are passed to the add methods in turn, and the
	 * best values are copied from the single best record.
	 */
	@Override
	public RunningTotals getTotals(final long sessionId) {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserTotalRecordTable detailStore = new UserTotalRecordTable(db, this.getUdid());
		final UserBestRecordTable summaryStore = new UserBestRecordTable(db, this.getUdid());

		final List<LapRecord> detailList = detailStore.findByUserId(sessionId);
		final WorkoutRecord summary = summaryStore.findByUserId(sessionId);
		if (detailList == null || detailList.isEmpty() || summary == null) {
			return null;
		}

		final RunningTotals rtn = new RunningTotals();
		for (LapRecord detail : detailList) {
			rtn.addTotalCalories(detail.getTotalCalories());
			rtn.addTotalDistance(detail.getTotalDistance());
			rtn.addTotalSteps(detail.getTotalSteps());
			rtn.addTotalTime(detail.getTotalTime());
		}

		rtn.setBestAvgPace(summary.getBestAvgPace());
		rtn.setBestAvgHeartRate(summary.getBestAvgHeartRate());
		rtn.setBestDistance(summary.getBestDistance());
		rtn.setBestCalorie(summary.getBestCalorie());
		rtn.setBestMaxHeartRate(summary.getBestMaxHeartRate());
		rtn.setBestPaceInMeter(summary.getBestPaceInMeter());
		rtn.setBestPaceInMile(summary.getBestPaceInMile());
		rtn.setBestSteps(summary.getBestSteps());
		rtn.setBestTime(summary.getBestTime());
		return rtn;
	}

	/**
	 * Builds a one-item list from the single stored weight row. Sync fields come from the weight
	 * sync row or, when none exists, from an unsaved one that is dirty, not deleted and at version
	 * 0. The method returns null when no weight row exists, even if a sync row does.
	 */
	@Override
	public MeasurementList getWeightHistory() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final BodyWeightDao recordDao = new BodyWeightDao(db, getUdid());
		final BodyWeightUsnDao recordUsnDao = new BodyWeightUsnDao(db);

		final MeasurementList rtn = new MeasurementList();
		SyncedEntity recordUsn = recordUsnDao.findByUserId(getUserId());
		if (recordUsn == null) {
			recordUsn = new SyncedEntity();
			recordUsn.setUserId(getUserId());
			recordUsn.setDirty(true);
			recordUsn.setDeleted(false);
			recordUsn.setVersion(0L);
		}

		Measurement activeRecord = recordDao.findByUserId(getUserId());
		if (activeRecord == null) {
			return null;
		}

		final List<Measurement> recordList = Arrays.asList(activeRecord);
		rtn.setDirty(recordUsn.isDirty());
		rtn.setDeleted(recordUsn.isDeleted());
		rtn.setKey(recordUsn.getKey());
		rtn.setId(recordUsn.getId());
		rtn.setUpdateDate(recordUsn.getUpdateDate());
		rtn.setUserId(recordUsn.getUserId());
		rtn.setVersion(recordUsn.getVersion());
		rtn.setItems(recordList);
		return rtn;
	}

	/**
	 * Saves the token under the current session id through saveTagRecord, in that method's own
	 * transaction.
	 */
	@Override
	public boolean setSonetToken(final String token) {
		return saveTagRecord(getUserId(), token);
	}

	/**
	 * Writes through profileDao.update, not an insert. Only a negative count fails, so a call that
	 * matches no row still returns true.
	 */
	@Override
	public boolean insert(final RunningSession data) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserProfileDao profileDao = new UserProfileDao(db, this.getUdid());

		db.beginTransaction();
		try {
			final long updated = profileDao.update(data);

			if (updated < 0) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Height counterpart of getWeightHistory: one entry, the same fallback sync fields, and null
	 * when no height row exists.
	 */
	@Override
	public LapList getLapList() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final BodyHeightDao summaryDao = new BodyHeightDao(db, getUdid());
		final BodyHeightUsnDao summaryUsnDao = new BodyHeightUsnDao(db);

		final LapList rtn = new LapList();
		SyncedEntity summaryUsn = summaryUsnDao.findByUserId(getUserId());
		if (summaryUsn == null) {
			summaryUsn = new SyncedEntity();
			summaryUsn.setUserId(getUserId());
			summaryUsn.setDirty(true);
			summaryUsn.setDeleted(false);
			summaryUsn.setVersion(0L);
		}

		LapEntry activeSummary = summaryDao.queryById(getUserId());
		if (activeSummary == null) {
			return null;
		}

		final List<LapEntry> summaryList = Arrays.asList(activeSummary);
		rtn.setDirty(summaryUsn.isDirty());
		rtn.setDeleted(summaryUsn.isDeleted());
		rtn.setKey(summaryUsn.getKey());
		rtn.setId(summaryUsn.getId());
		rtn.setUpdateDate(summaryUsn.getUpdateDate());
		rtn.setUserId(summaryUsn.getUserId());
		rtn.setVersion(summaryUsn.getVersion());
		rtn.setLaps(summaryList);
		return rtn;
	}

	/**
	 * Sets the usn on the current user's profile row. It returns false, and rolls back, when the
	 * DAO reports failure.
	 */
	@Override
	public boolean updateUsn(final long usn) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserProfileDao profileDao = new UserProfileDao(db, this.getUdid());

		db.beginTransaction();
		try {
			if (!profileDao.updateUsn(db, getUserId(), usn)) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public Comment getIcon() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserIconDao iconDao = new UserIconDao(db);
		return iconDao.findByUserId(getUserId());
	}

	/**
	 * Requires an existing weight sync row and returns false without writing otherwise. The usn is
	 * applied by that row's own id, not by the user id.
	 */
	@Override
	public boolean updateWeightUsn(final long usn) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final BodyWeightUsnDao recordUdsDao = new BodyWeightUsnDao(db);

		db.beginTransaction();
		try {
			SyncedEntity recordUds = recordUdsDao.findByUserId(getUserId());
			if (recordUds == null) {
				return false;
			}
			if (!recordUdsDao.updateUsn(db, recordUds.getId(), usn)) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds the lookup key with a null payload; the key matches the one saveTagRecord writes for
	 * the current user id.
	 */
	@Override
	public String getSonetToken() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final TokenTable store = new TokenTable(db);
		final ProviderToken rtToken = new ProviderToken(Long.toString(getUserId()), 3, null);
		final Token data = new Token(rtToken, getUdid());
		return store.findToken(data);
	}

	/**
	 * Same as updateWeightUsn, for the height sync row.
	 */
	@Override
	public boolean updateHeightUsn(final long usn) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final BodyHeightUsnDao summaryUdsDao = new BodyHeightUsnDao(db);

		db.beginTransaction();
		try {
			SyncedEntity summaryUds = summaryUdsDao.findByUserId(getUserId());
			if (summaryUds == null) {
				return false;
			}
			if (!summaryUdsDao.updateUsn(db, summaryUds.getId(), usn)) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Uses the same guest lookup as getGuestUserId, then loads the full record through getSession.
	 * It returns null when there is no guest.
	 */
	public RunningSession getGuestSession() {
		final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		final UserProfileDao profile = new UserProfileDao(db, getUdid());
		final RunningSession data = profile.findFirstWithoutLoginId();
		if (data == null) {
			return null;
		}

		return this.getSession(data.getId());
	}

	/**
	 * Requires an existing icon row for the current user, then sets the usn by that row's id.
	 */
	@Override
	public boolean updateIconUsn(final long usn) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		final UserIconDao iconDao = new UserIconDao(db);

		db.beginTransaction();
		try {
			Comment iconRecord = iconDao.findByUserId(getUserId());
			if (iconRecord == null) {
				return false;
			}
			if (!iconDao.updateUsn(db, iconRecord.getId(), usn)) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Unlike deleteSessionData, this removes the profile row itself, and also favorites, plan
	 * start dates, voice and workout summaries for the id. Delete results are ignored, so it
	 * returns true unless a call throws, in which case the finally block rolls everything back.
	 */
	@Override
	public boolean deleteAccount(final long sessionId) {
		final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			FavoriteWorkoutDao favoriteDao = new FavoriteWorkoutDao(db);
			final UserProfileDao profileDao = new UserProfileDao(db, getUdid());
			final BodyWeightDao recordDao = new BodyWeightDao(db, getUdid());
			final BodyHeightDao summaryDao = new BodyHeightDao(db, getUdid());
			final BodyWeightUsnDao recordUsnDao = new BodyWeightUsnDao(db);
			final BodyHeightUsnDao summaryUsnDao = new BodyHeightUsnDao(db);
			final UserIconDao iconDao = new UserIconDao(db);
			final TokenTable tokenTable = new TokenTable(db);
			final WorkoutPlanStartDateDao startDateDao = new WorkoutPlanStartDateDao(db);
			final VoiceDao voiceDao = new VoiceDao(db);
			final WorkoutSummaryDao summaryDao2 = new WorkoutSummaryDao(db);
			
			profileDao.deleteById(sessionId);
			recordDao.deleteByUserId(sessionId);
			summaryDao.deleteByUserId(sessionId);
			recordUsnDao.deleteByUserId(sessionId);
			summaryUsnDao.deleteByUserId(sessionId);
			iconDao.deleteByUserId(sessionId);
			tokenTable.deleteByUserId(sessionId);		
			favoriteDao.deleteByUserId(sessionId);
			startDateDao.deleteByUserId(sessionId);
			voiceDao.deleteByUserId(sessionId);
			summaryDao2.deleteByUserId(sessionId);

			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}
}
