package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void startApp() {
        StoredRun.startApp(RuntimeEnvironment.getApplication());
    }

    private WorkoutHistoryActivity open(String type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WorkoutHistoryActivity.class)
                .putExtra(WorkoutHistoryActivity.EXTRA_KEY_HISTORY_TYPE, type);
        WorkoutHistoryActivity activity = Robolectric.buildActivity(WorkoutHistoryActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void listsTheStoredRunsNewestFirstAndOpensTheTappedOne() {
        long start = System.currentTimeMillis() - 3 * DAY;
        StoredRun.store(RuntimeEnvironment.getApplication(), start, 3000, 20 * 60 * 1000);
        WorkoutSummary newer = StoredRun.store(RuntimeEnvironment.getApplication(), start + DAY, 5000, 30 * 60 * 1000);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_LIST);
        HistoryRecyclerView list = (HistoryRecyclerView) activity.findViewById(R.id.listViewWorkoutHistory);
        assertEquals(2, list.getHistoryList().size());
        assertEquals(newer.getId(), list.getHistoryList().get(0).getSummary().getId());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newer.getId(), next.getLongExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID, -1));
    }

    @Test
    public void calendarsMonthlyRecordGivesTheMonthsCaloriesAndHeartRate() {
        WorkoutSummary run = StoredRun.store(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 60000,
                6000, 30 * 60 * 1000);

        WorkoutHistoryActivity activity = open(WorkoutHistoryActivity.EXTRA_VALUE_HISTORY_CALENDAR);
        TextView value = (TextView) activity.findViewById(R.id.textViewRecordValue);
        activity.updateHistoryShowLogType(JogLogType.Type.Calorie);
        assertEquals(String.valueOf(Math.round(run.getTotalCalorie())), value.getText().toString());
        activity.updateHistoryShowLogType(JogLogType.Type.HeartRate);
        assertEquals("--", value.getText().toString());
    }
}
