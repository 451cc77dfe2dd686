/*
 * Checks the workout history screen in its list and calendar modes against runs written straight
 * into storage. Each test stores runs through StoredRun and may retitle them through
 * RunningManager. It then opens the screen with open() and reads the resulting views. The list
 * mode is checked for newest-first order, opening a tapped run and keyword filtering; the calendar
 * mode is checked for the month's calorie and heart-rate records.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * Milliseconds in a day, 86,400,000; the 24L makes products such as 3 * DAY long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void startApp() throws Exception {
        FreshInstall.guestProfile();
    }

    /**
     * Opens the screen in the mode named by type, which is either the list or the calendar value
     * of the history-type extra.
     */
    private WorkoutHistoryActivity open(String type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkoutHistoryActivity.class)
                .putExtra(WorkoutHistoryActivity.EXTRA_KEY_HISTORY_TYPE, type);
        WorkoutHistoryActivity activity = Robolectric.buildActivity(WorkoutHistoryActivity.class, intent)
                .setup().get();
        // Runs main-looper work due within three seconds, so the screen's loading has reached its
        // views before a test reads them.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void listsTheStoredRunsNewestFirstAndOpensTheTappedOne() {
        // The two runs start three and two days ago, so their order in the list is fixed by start
        // time.
        long start = System.currentTimeMillis() - 3 * DAY;
        StoredRun.store(RuntimeEnvironment.getApplication(), start, 3000, 20 * 60 * 1000);
        WorkoutSummary newer = StoredRun.store(RuntimeEnvironment.getApplication(), start + DAY, 5000, 30 * 60 * 1000);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_LIST);
        HistoryRecyclerView list = (HistoryRecyclerView) activity.findViewById(R.id.listViewWorkoutHistory);
        assertEquals(2, list.getHistoryList().size());
        // Index 0 holds the run that started later, which shows the list is sorted newest first.
        assertEquals(newer.getId(), list.getHistoryList().get(0).getSummary().getId());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing id extra fail rather than match.
        assertEquals(newer.getId(), next.getLongExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID, -1));
    }

    @Test
    public void calendarsMonthlyRecordGivesTheMonthsCaloriesAndHeartRate() {
        // Stored a minute ago, so the run belongs to the month whose record the test reads.
        WorkoutSummary run = StoredRun.store(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 60000,
                6000, 30 * 60 * 1000);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_CALENDAR);
        TextView value = (TextView) activity.findViewById(R.id.textViewRecordValue);
        // Switching the log type rewrites the same record text view, which is why one view is read
        // twice.
        activity.updateHistoryShowLogType(JogLogType.Type.Calorie);
        // The record shows the month's calories rounded to a whole number.
        assertEquals(String.valueOf(Math.round(run.getTotalCalorie())), value.getText().toString());
        activity.updateHistoryShowLogType(JogLogType.Type.HeartRate);
        assertEquals("--", value.getText().toString());
    }

    /** Two runs of 100.5 kcal each give the month 201 kcal, not 200. */
    @Test
    public void calendarsMonthlyCaloriesKeepEachRunsFraction() {
        long start = System.currentTimeMillis() - 120000;
        // Both runs are identical and a minute apart. Truncating each one's 100.5 would give 100 +
        // 100 = 200, while summing first gives 201.0, shown as "201".
        StoredRun.store(RuntimeEnvironment.getApplication(), start, 2010, 30000);
        StoredRun.store(RuntimeEnvironment.getApplication(), start + 60000, 2010, 30000);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_CALENDAR);
        activity.updateHistoryShowLogType(JogLogType.Type.Calorie);
        assertEquals("201", ((TextView) activity.findViewById(R.id.textViewRecordValue)).getText().toString());
    }

    @Test
    public void aKeywordShowsOnlyTheRunsWhoseTitleHoldsIt() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis() - 3 * DAY;
        WorkoutSummary park = StoredRun.store(app, start, 3000, 20 * 60 * 1000);
        WorkoutSummary river = StoredRun.store(app, start + DAY, 5000, 30 * 60 * 1000);
        // init and release bracket the manager's use. The titles are saved and the manager
        // released before the screen opens, so the screen reads the edited runs.
        RunningManager manager = new RunningManager();
        manager.init(app);
        for (WorkoutSummary run : new WorkoutSummary[] {park, river}) {
            WorkoutSummary saved = manager.getItemById(run.getId());
            // Only one title contains the word, in capitalised form.
            saved.setEventName(run == park ? "Park loop" : "River path");
            manager.saveItem(saved);
        }
        manager.release(app);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_LIST);
        // The lower-case keyword still has to match "Park loop", so the search ignores case.
        activity.mEditTextSearch.setText("park");
        // Lets the filtering posted after the text change run before the list is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HistoryRecyclerView list = (HistoryRecyclerView) activity.findViewById(R.id.listViewWorkoutHistory);
        // Filtering keeps every run in the list and only flips its shown flag, so each item is
        // checked both ways.
        for (FilteredHistoryItem item : list.getHistoryList()) {
            assertEquals(item.getSummary().getId() == park.getId(), item.isShow());
        }
    }
}
