package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedLong;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedValue;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.CommentCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.EnvironmentCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.JogCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.KeywordCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.VoiceStampCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WeatherCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WorkoutEvaluationCondition;

/**
 * Class to support user data retrieval processing for UI screen.
 */
public class UserDataHolder {

	/** RunningManager to access workout results */
	RunningManager mResultController;
	/** AccountManager user ID management */
	AccountManager mAuthController;
	/** CurrentWorkoutService profile management */
	CurrentWorkoutService mProfileController;
	/** Updated timestamp of user data */
	long mLatestUpdateTime;

	/** Result summaries cache */
	protected List<WorkoutSummary> mResultSummaries;
	/** Result total information cache*/
	protected RunningTotals mUserRecord;
	/** Profile cache */
	protected RunningSession mUserInfo;

	/**
	 * Constructor
	 * @param cxt : Context
	 */
	public UserDataHolder(final Context cxt) {
		mResultController = new RunningManager();
		mAuthController = new AccountManager(cxt);
		mProfileController = new CurrentWorkoutService(cxt);
	}

	/**
	 * Create sort logic class for specific field
	 * @param field : Field to be compared
	 * @return : Comparator for comparing this field, or null if none applies
	 */
	private Comparator<WorkoutSummary> getComparator(final SummaryField field) {
		// START_DATE and any field not listed return null, and callers then keep the existing
		// order.
		Comparator<WorkoutSummary> comparator = null;
		switch(field) {
		case AVG_HEART_RATE:
			comparator = new SummaryComparators.AvgHeartRateComparator();
			break;
		case AVG_PACE:
			comparator = new SummaryComparators.PaceComparator();
			break;
		case STEP_COUNT:
			comparator = new SummaryComparators.StepComparator();
			break;
		case TOTAL_CALORIE:
			comparator = new SummaryComparators.CalorieComparator();
			break;
		case TOTAL_DISTANCE:
			comparator = new SummaryComparators.DistanceComparator();
			break;
		case TOTAL_TIME:
			comparator = new SummaryComparators.TimeComparator();
			break;
		default:
			break;
		}
		return comparator;
	}

	/**
	 * Build filtered current summary list
	 * @param conds : Filter condition
	 * @return : Filtered summary list
	 */
	private List<WorkoutSummary> getFilteredResultSummaryInstance(final FilterCondition[] conds) {
		// Reads the cache directly, so callers must refresh mResultSummaries first. The result is
		// a new list, so sorting it leaves the cache untouched.
		List<WorkoutSummary> dest = new ArrayList<WorkoutSummary>(mResultSummaries.size());

		CommentCondition cc = null;
		VoiceStampCondition vsc = null;
		EnvironmentCondition ec = null;
		KeywordCondition kc = null;
		WeatherCondition wc = null;
		JogCondition jc = null;
		WorkoutEvaluationCondition wec = null;

		if (conds != null) {
			// One slot per condition type. If a type repeats, the last one wins. A null array
			// keeps every summary.
			for (FilterCondition cond : conds) {
				switch(cond.getType()) {
				case HAS_COMMENT:
					cc = (CommentCondition) cond;
					break;
				case HAS_VOICE_STAMP:
					vsc = (VoiceStampCondition) cond;
					break;
				case ENVIRONMENT:
					ec = (EnvironmentCondition) cond;
					break;
				case JOG:
					jc = (JogCondition) cond;
					break;
				case KEY_WORD:
					kc = (KeywordCondition) cond;
					break;
				case WEATHER:
					wc = (WeatherCondition) cond;
					break;
				case WORKOUT_EVALUATION:
					wec = (WorkoutEvaluationCondition) cond;
					break;
				default:
					break;
				}
			}
		}

		// A summary is kept only if it passes every condition that was given. Input order is
		// preserved.
		for (WorkoutSummary summary : mResultSummaries) {
			if ((ec != null) && (ec.getEnvironment() != summary.getEnvironment())) {
				continue;
			}

			if (cc != null) {
				// A comment condition that is false applies no filter. A null comment counts as
				// empty.
				if (cc.isHasComment()) {
					// Skip summaries without a comment.
					if ((summary.getComment() == null) || (summary.getComment().isEmpty())) {
						continue;
					}
				}
			}

			if (vsc != null) {
				if (vsc.isVoiceStamp()) {
					if (!summary.isVoiceStampExist()) {
						continue;
					}
				}
			}

			if ((jc != null) && (jc.getJogType() != summary.getJogType())) {
				continue;
			}

			if (kc != null) {
				// Case-insensitive match in the default locale. A hit in either the event name or
				// the comment is enough, and null fields never match.
				String key = kc.getKeyword().toLowerCase(Locale.getDefault());
				boolean isHit = false;

				String eventName = summary.getEventName();
				String name = (eventName != null) ? eventName.toLowerCase(Locale.getDefault()) : null;
				if (name != null && name.contains(key)) {
					isHit = true;
				}
				String comment = summary.getComment();
				String cmmnt = (comment != null) ? comment.toLowerCase(Locale.getDefault()) : null;
				if (cmmnt != null && cmmnt.contains(key)) {
					isHit = true;
				}

				if (!isHit) {
					continue;
				}
			}

			if ((wc != null) && (wc.getWeather() != summary.getWeather())) {
				continue;
			}

			if ((wec != null) && (wec.getWorkoutEvaluation() != summary.getEvaluation())) {
				continue;
			}

			dest.add(summary);
		}
		return dest;
	}

	/**
	 * Update aggregated data of WorkoutSummary
	 * @param record : Current data cache to be aggregated.
	 * @param summary : New summary to be added
	 */
	private void updateUserRecord(final RunningTotals record, final WorkoutSummary summary) {
		RunningTotals userRecord = null;

		if (record == null) {
			userRecord = new RunningTotals();
		} else {
			userRecord = record;
		}

		final long startDate = summary.getStartTimestamp();

		userRecord.addTotalTime(summary.getElapsedTime());
		userRecord.addTotalDistance((long) summary.getTotalDistance());
		userRecord.addTotalCalories((long) summary.getTotalCalorie());
		userRecord.addTotalSteps(summary.getSteps());
		if (userRecord.getBestMaxHeartRate() < summary.getMaxHeartRateValue()) {
			userRecord.setBestMaxHeartRate(summary.getMaxHeartRateValue());
		}
		if (userRecord.getBestAvgHeartRate() < summary.getAvgHeartRateValue()) {
			userRecord.setBestAvgHeartRate(summary.getAvgHeartRateValue());
		}
		TimedLong info = userRecord.getBestDistance();
		if (info == null) {
			info = new TimedLong();
		}
		// A timestamp of 0 marks an unset entry, so the first summary always fills it. After that
		// only larger values replace it.
		if ((info.getValue() < summary.getTotalDistance()) || (info.getTimeStamp() == 0)) {
			info.setValue((long) summary.getTotalDistance());
			info.setTimeStamp(startDate);
		}
		userRecord.setBestDistance(info);
		info = userRecord.getBestTime();
		if (info == null) {
			info = new TimedLong();
		}
		if ((info.getValue() < summary.getElapsedTime()) || (info.getTimeStamp() == 0)) {
			info.setValue(summary.getElapsedTime());
			info.setTimeStamp(startDate);
		}
		userRecord.setBestTime(info);
		info = userRecord.getBestCalorie();
		if (info == null) {
			info = new TimedLong();
		}
		if ((info.getValue() < summary.getTotalCalorie()) || (info.getTimeStamp() == 0)) {
			info.setValue((long) summary.getTotalCalorie());
			info.setTimeStamp(startDate);
		}
		userRecord.setBestCalorie(info);
		info = userRecord.getBestSteps();
		if (info == null) {
			info = new TimedLong();
		}
		if ((info.getValue() < summary.getSteps()) || (info.getTimeStamp() == 0)) {
			info.setValue(summary.getSteps());
			info.setTimeStamp(startDate);
		}
		userRecord.setBestSteps(info);

		TimedValue infoDbl = userRecord.getBestAvgPace();
		// An unset entry is reset to Long.MAX_VALUE so the first computed pace is always lower and
		// replaces it.
		if ((infoDbl == null) || (infoDbl.getTimeStamp() == 0)) {
			infoDbl = new TimedValue();
			infoDbl.setValue(Long.MAX_VALUE);
		}
		// Pace per 1000 m, only for workouts longer than 100 m
		if (100.0 < summary.getTotalDistance()) {
			// For example, elapsed 1800000 over 5000.0 distance gives 360000 per 1000 distance
			// units. The 100 limit keeps very short workouts out and avoids dividing by zero.
			double pace = summary.getElapsedTime() / summary.getTotalDistance() * 1000.0;
			if ((pace < infoDbl.getValue()) || (infoDbl.getTimeStamp() == 0)) {
				infoDbl.setValue(pace);
				infoDbl.setTimeStamp(startDate);
			}
		}

		userRecord.setBestAvgPace(infoDbl);

		TimedLong bestPace = userRecord.getBestPaceInMeter();
		// Keeps the smallest positive value. Zero or negative values, and summaries without a
		// positive start timestamp, never replace it.
		if ((bestPace == null) || (bestPace.getTimeStamp() == 0)) {
			bestPace = new TimedLong();
			bestPace.setValue(Long.MAX_VALUE);
		}

		long current = summary.getBestPaceInMeter();
		if ((0 < current) && (current < bestPace.getValue()) && (0 < startDate)) {
			bestPace.setValue(summary.getBestPaceInMeter());
			bestPace.setTimeStamp(startDate);
		}
		userRecord.setBestPaceInMeter(bestPace);

		bestPace = userRecord.getBestPaceInMile();
		if ((bestPace == null) || (bestPace.getTimeStamp() == 0)) {
			bestPace = new TimedLong();
			bestPace.setValue(Long.MAX_VALUE);
		}

		current = summary.getBestPaceInMile();
		if ((0 < current) && (current < bestPace.getValue()) && (0 < startDate)) {
			bestPace.setValue(summary.getBestPaceInMile());
			bestPace.setTimeStamp(startDate);
		}
		userRecord.setBestPaceInMile(bestPace);

	}

	/**
	 * Retrieve current authenticated user ID.
	 * @return : User ID
	 * @see AccountManager
	 */
	public long getCurrentUser() {
		return mAuthController.getUserId();
	}

	/**
	 * Retrieve summaries for sepcified range
	 *
	 * @param limit : The maximum item count.
	 * @param offset : The start index of item.
	 * @return : List of summaries
	 */
	public List<WorkoutSummary> getPartialWorkoutResultSummaries(final int limit, final int offset) {
		List<WorkoutSummary> dest;

		// Refresh first so the range is taken from current data.
		updateWorkoutResult();

		if (mResultSummaries == null) {
			dest = new ArrayList<WorkoutSummary>();
		} else {
			final int size = mResultSummaries.size();
			// offset must lie between 0 and size, or subList throws. If offset plus limit
			// overflows to a negative number, subList also throws.
			int max = offset + limit;

			if (max >= size) {
				max = size;
			}
			// subList returns a view backed by the cache, so changes to it write through and a
			// later refresh does not reach it.
			dest = mResultSummaries.subList(offset, max);
		}
		return dest;
	}

	/**
	 * Retrieve current profile.
	 * @return : UserInfo
	 * @see CurrentWorkoutService
	 */
	public RunningSession getUserInfo() {
		mUserInfo = mProfileController.getCurrentProfile();
		return mUserInfo;
	}

	/**
	 * Get user record for the current user
	 * @return : UserRecord of current user
	 */
	public RunningTotals getUserRecord() {
		RunningTotals dest = null;

		// mUserRecord is cleared on every refresh, so the totals are rebuilt at most once per
		// fetched list.
		updateWorkoutResult();

		if (mUserRecord != null) {
			dest = mUserRecord;
		} else {
			// With no summaries cached this returns null, not empty totals.
			if (mResultSummaries == null) {
				dest = null;
			} else {
				mUserRecord = new RunningTotals();
				for (WorkoutSummary summary : mResultSummaries) {
					updateUserRecord(mUserRecord, summary);
				}
				dest = mUserRecord;
			}
		}
		return dest;
	}

	/**
	 * Retrieve current summaries.
	 * @return : List of summaries
	 * @see RunningManager
	 */
	public List<WorkoutSummary> getWorkoutResultSummaries() {
		updateWorkoutResult();
		return mResultSummaries;
	}

	/**
	 * Get summary list, filtered by condition and sorted by field.
	 * @param sortBy : Sort field
	 * @param cond : Condition set to be taken
	 * @return : Summary list
	 */
	public List<WorkoutSummary> getWorkoutResultSummaries(final SummaryField sortBy, final FilterCondition[] cond) {
		List<WorkoutSummary> dest;

		updateWorkoutResult();

		// The cache was fetched ordered by START_DATE, so with no filter the cached list itself is
		// returned.
		if ((sortBy == SummaryField.START_DATE) && (cond == null)) {
			dest = mResultSummaries;
		} else {
			dest = getFilteredResultSummaryInstance(cond);
			final Comparator<WorkoutSummary> comparator = getComparator(sortBy);
			// Collections.sort is stable, so ties keep the start-date order from the cache.
			if (comparator != null) {
				Collections.sort(dest, comparator);
			}
		}

		return dest;
	}

	/**
	 * Initialize the controllers used for getting data.
	 * @param cxt : Context
	 */
	public void init(final Context cxt) {
		mResultController.init(cxt);
		mAuthController.init(cxt);
		mProfileController.init(cxt);
	}

	/**
	 * Judge whether a user is logged in, from the cached profile.
	 * @return : True if the profile holds a non-empty login value.
	 */
	public boolean isLoginUser() {
		if (mUserInfo == null) {
			mUserInfo = mProfileController.getCurrentProfile();
		}

		boolean dest = false;
		if (mUserInfo.getLoginId() == null || mUserInfo.getLoginId().isEmpty()) {
			dest = false;
		} else {
			dest = true;
		}

		return dest;
	}

	/**
	 * Judge necessity of current data update.
	 * @return : True if data update was needed.
	 */
	protected boolean isWorkoutResultUpdateNeeded() {
		boolean dest;
		// An empty cache always forces a fetch. Otherwise the manager is asked whether anything
		// changed after the last fetch time.
		if (mResultSummaries == null) {
			dest = true;
		} else {
			dest = mResultController.isUpdatedSince(mLatestUpdateTime);
		}

		return dest;
	}

	/**
	 * Terminate manager
	 * @param cxt : Context
	 */
	public void release(final Context cxt) {
		mResultController.release(cxt);
		mAuthController.release(cxt);
		mProfileController.release(cxt);
	}

	/**
	 * Update result summaries cache
	 * @return : True if update was applied.
	 */
	protected boolean updateWorkoutResult() {
		boolean dest = false;
		if (isWorkoutResultUpdateNeeded()) {
			final long fetchTime = System.currentTimeMillis();
			mResultSummaries = mResultController.getWorkouts(mAuthController.getUserId(), SummaryField.START_DATE, null);
			// The time is taken before the fetch, and isUpdatedSince compares against it on the
			// next call.
			mLatestUpdateTime = fetchTime;
			// Drop the cached totals so getUserRecord rebuilds them from the new list.
			mUserRecord = null;
			dest = true;
		}
		return dest;
	}
}
