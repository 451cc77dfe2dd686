package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.WorkoutHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private static String next(MainActivity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Home shows the stored runs, newest first, and their total; a run opens its result, the
     * next-run button the run's setup, and the drawer the history, the plans and the settings.
     */
    @Test
    public void showsTheRunsAndRecordsAndLeadsOn() throws Exception {
        Application app = InstalledApp.setUp();
        long start = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        StoredRun.store(app, start, 3000, 18 * 60 * 1000);
        WorkoutSummary newer = StoredRun.store(app, start + 24 * 3600 * 1000L, 5000, 30 * 60 * 1000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.mIsSplashCompleted);

        // 18 and 30 minutes over 3 and 5 km: 48 minutes at 6 minutes a kilometre.
        assertEquals("0:48:00", ((TextView) activity.findViewById(R.id.textViewTotalTime)).getText().toString());
        assertEquals("6'00\"", ((TextView) activity.findViewById(R.id.textViewTotalPace)).getText().toString());
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linearLayout);
        assertEquals(2, list.getChildCount());
        SummaryAMapView first = (SummaryAMapView) list.getChildAt(0);
        assertEquals(newer.getId(), first.getSummaryItem().getSummary().getId());

        first.findViewById(R.id.overlayTouchView).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(newer.getId(), result.getLongExtra("KEY_INTENT_RESULT_ID", -1));

        activity.findViewById(R.id.buttonNextRun).performClick();
        assertEquals(EditWorkoutPlanActivity.class.getName(), next(activity));

        activity.findViewById(R.id.drawerMenuHistory).performClick();
        assertEquals(WorkoutHistoryActivity.class.getName(), next(activity));
        activity.findViewById(R.id.drawerMenuTrainingMenu).performClick();
        assertEquals(SelectWorkoutPlanActivity.class.getName(), next(activity));
        activity.findViewById(R.id.drawerMenuSettings).performClick();
        assertEquals(AppSettingActivity.class.getName(), next(activity));
    }
}
