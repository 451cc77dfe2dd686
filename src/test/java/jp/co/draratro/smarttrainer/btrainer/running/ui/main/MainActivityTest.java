/*
 * Drives the home screen under Robolectric on an install prepared by InstalledApp.setUp, with runs
 * written beforehand through StoredRun, so the screen reads them from the same local store a
 * recorder fills. Each test builds MainActivity, then runs the main looper for five seconds so the
 * splash completes and the stored runs load before any view is read or tapped. Screens opened by
 * taps are read from the started-activity queue, one per tap, in the order the taps happen. The
 * FreshInstall rule prepares the install for each test.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FreeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.WorkoutHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * Runs one second of main-looper time before reading the queue, because some taps start their
     * screen only after a delay, such as the next-run button's 800 ms transition. Robolectric's
     * getNextStartedActivity removes the intent it returns, so each call sees only what the latest
     * tap started. A null result means nothing was started, which the closed-home test relies on.
     */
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
        // Two days back, so both runs, one day apart, lie in the past.
        long start = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        // 3000 m in 18 minutes is 6 minutes a kilometre.
        StoredRun.store(app, start, 3000, 18 * 60 * 1000);
        // 5000 m in 30 minutes, also 6 minutes a kilometre, one day later than the first run; this
        // is the run expected at the top of the list.
        WorkoutSummary newer = StoredRun.store(app, start + 24 * 3600 * 1000L, 5000, 30 * 60 * 1000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of looper time let the splash run out, which the next assertion checks
        // before any view is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.mIsSplashCompleted);

        // 18 and 30 minutes over 3 and 5 km: 48 minutes at 6 minutes a kilometre.
        assertEquals("0:48:00", ((TextView) activity.findViewById(R.id.textViewTotalTime)).getText().toString());
        assertEquals("6'00\"", ((TextView) activity.findViewById(R.id.textViewTotalPace)).getText().toString());
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.linearLayout);
        // One child view per stored run.
        assertEquals(2, list.getChildCount());
        SummaryAMapView first = (SummaryAMapView) list.getChildAt(0);
        // The later run comes first, so the list is newest first.
        assertEquals(newer.getId(), first.getSummaryItem().getSummary().getId());

        // The tap goes to the overlay touch view inside the row. The result screen is read without
        // idling, so it starts at once, and -1 as the default tells a missing run id apart from a
        // real one.
        first.findViewById(R.id.overlayTouchView).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(newer.getId(), result.getLongExtra("KEY_INTENT_RESULT_ID", -1));

        // The next-run button starts its screen after a delay, so next() idles before reading it.
        activity.findViewById(R.id.buttonNextRun).performClick();
        assertEquals(EditWorkoutPlanActivity.class.getName(), next(activity));

        // Each drawer item is tapped and read in turn; next() pops one intent per tap, so a tap
        // that started nothing would show up as null here.
        activity.findViewById(R.id.drawerMenuHistory).performClick();
        assertEquals(WorkoutHistoryActivity.class.getName(), next(activity));
        activity.findViewById(R.id.drawerMenuTrainingMenu).performClick();
        assertEquals(SelectWorkoutPlanActivity.class.getName(), next(activity));
        activity.findViewById(R.id.drawerMenuSettings).performClick();
        assertEquals(AppSettingActivity.class.getName(), next(activity));
    }

    /**
     * The best records show the longest run and the best pace of the stored runs, and the pace and
     * distance graphs are drawn when home first opens.
     */
    @Test
    public void showsTheBestRecordsAndDrawsTheGraphs() throws Exception {
        Application app = InstalledApp.setUp();
        // Three days back, so the three runs, one day apart, all precede now.
        long start = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // 2000 m in 12 minutes: 6'00" a kilometre.
        StoredRun.store(app, start, 2000, 12 * 60 * 1000);
        // 8000 m in 40 minutes: 5'00" a kilometre, both the longest run and the best pace.
        StoredRun.store(app, start + 24 * 3600 * 1000L, 8000, 40 * 60 * 1000);
        // 4500 m in 31.5 minutes: 7'00" a kilometre.
        StoredRun.store(app, start + 2 * 24 * 3600 * 1000L, 4500, 31 * 60 * 1000 + 30 * 1000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Switches the record spinner to its second entry, then idles so the record views update
        // for it before they are read.
        activity.mRecordSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();

        View distance = activity.findViewById(R.id.layoutRecordDistance);
        // 8000 m shown as kilometres with two decimals.
        assertEquals("8.00", ((TextView) distance.findViewById(R.id.textViewLogValue)).getText().toString());
        View pace = activity.findViewById(R.id.layoutRecordPace);
        // 40 minutes over 8 km gives 5'00", the best of 6'00", 5'00" and 7'00".
        assertEquals("5'00\"", ((TextView) pace.findViewById(R.id.textViewLogValue)).getText().toString());

        // The pace graph is already drawn after the first open, with no further action.
        assertTrue(activity.mPaceGraphFragment.mIsDrawed);
        LinearLayout bars = (LinearLayout) activity.findViewById(R.id.linearHistoryGraph);
        List<Integer> heights = new ArrayList<Integer>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            heights.add(bars.getChildAt(i).getLayoutParams().height);
        }
        int full = bars.getHeight();
        // Each bar is the run's distance as a share of the longest run, oldest first, with integer
        // division. For a 400 px graph: 400 * 2000 / 8000 = 100, 400, and 400 * 4500 / 8000 = 225.
        assertEquals(List.of(full * 2000 / 8000, full, full * 4500 / 8000), heights);
    }

    /**
     * A plan the user built in the editor but has not yet run or sent to the trainer leaves the
     * user's own plan chosen with no last workout; the next-run button then opens a free plan.
     */
    @Test
    public void theNextRunButtonOpensAFreePlanBeforeTheUsersOwnPlanHasALastWorkout() throws Exception {
        Application app = InstalledApp.setUp();
        // What the plan editor's createWorkout stores.
        WorkoutManager plans = new WorkoutManager();
        plans.init(app);
        // Saves a free workout for the current user under its type, as the plan editor does, with
        // no run and no transfer to the trainer afterwards.
        plans.saveWorkoutWithType(new AccountManager(app).getUserId(), new FreeWorkout());
        plans.release(app);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        activity.findViewById(R.id.buttonNextRun).performClick();
        // Waits out the button's delayed start before reading the queue.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWorkoutPlanActivity.class.getName(), next.getComponent().getClassName());
        // The plan type travels as the enum's ordinal in an int extra; -1 would mean the extra is
        // missing.
        assertEquals(WorkoutType.FREE.ordinal(), next.getIntExtra("WORKOUT_PLAN_TYPE", -1));
    }

    /**
     * Home closed within the next-run button's 800 ms transition opens nothing afterwards.
     */
    @Test
    public void homeClosedDuringTheNextRunTransitionOpensNothing() throws Exception {
        InstalledApp.setUp();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The tap starts the 800 ms transition; the screen is then paused, stopped and destroyed
        // before the looper advances.
        home.get().findViewById(R.id.buttonNextRun).performClick();
        home.pause().stop().destroy();
        // next() idles one second, past the transition's end, so a null result shows that the
        // delayed start was dropped once home was destroyed.
        assertNull(next(home.get()));
    }
}
