package jp.co.draratro.smarttrainer.btrainer.running.ui.demo;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history.DemoHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog.DemoDescriptActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog.DemoDeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.workout.EditDemoPlanFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.workout.EditDemoWorkoutActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryRecyclerView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result.DemoScoringActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result.DemoWorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup.DemoSetupWorkoutActivity;

import standin.TrainerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo mode over its own sample results, which the app unpacks from its assets.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoSelectActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds; the samples unpack on a thread of their own. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<WorkoutSummary> samples() {
        SampleManager samples = new SampleManager();
        samples.init(RuntimeEnvironment.getApplication());
        return samples.loadResults();
    }

    @Test
    public void unpacksTheSamplesStartsTheDemoAndShowsTheSamplesInItsHistory() throws Exception {
        DemoSelectActivity select = Robolectric.buildActivity(DemoSelectActivity.class).setup().get();
        // the samples are unpacked behind a progress dialog unless an earlier visit unpacked them
        waitFor(() -> samples().size() == 17
                && (select.mProgressDialog == null || select.mProgressDialog.getDialog() == null));
        assertEquals(17, samples().size());
        assertFalse(select.isFinishing());

        // the start button opens the demo's setup on its first page
        select.findViewById(R.id.buttonDemoStart).performClick();
        Intent setup = shadowOf(select).getNextStartedActivity();
        assertEquals(DemoSetupWorkoutActivity.class.getName(), setup.getComponent().getClassName());
        DemoSetupWorkoutActivity demoSetup = Robolectric.buildActivity(DemoSetupWorkoutActivity.class, setup).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, ((ViewPager) demoSetup.findViewById(R.id.fragmentPager)).getCurrentItem());
        demoSetup.onBackPressed();
        assertTrue(demoSetup.isFinishing());
        select.findViewById(R.id.buttonDemoLog).performClick();
        Intent history = shadowOf(select).getNextStartedActivity();
        assertEquals(DemoHistoryActivity.class.getName(), history.getComponent().getClassName());
        DemoHistoryActivity demoHistory = Robolectric.buildActivity(DemoHistoryActivity.class, history).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HistoryRecyclerView list = (HistoryRecyclerView) demoHistory.findViewById(R.id.listViewWorkoutHistory);
        assertEquals(17, list.getHistoryList().size());

        // a sample opens on the demo result screen, read from the samples' store
        WorkoutSummary sample = list.getHistoryList().get(0).getSummary();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(demoHistory).getNextStartedActivity();
        assertEquals(DemoWorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        DemoWorkoutResultActivity shown = Robolectric.buildActivity(DemoWorkoutResultActivity.class, result).setup().get();
        waitFor(() -> shown.getWorkoutResult() != null);
        assertEquals(sample.getTotalDistance(), shown.getWorkoutResult().getWorkoutSummary().getTotalDistance(), 0.01);
    }

    /**
     * Turned while the samples' dialog shows its full bar (1500 ms), and again before the recreated
     * dialog looks at the samples (500 ms), the screen still ends with the samples unpacked and the
     * dialog closed.
     */
    @Test
    public void turnedWhileUnpackingStillUnpacksTheSamplesAndClosesTheDialog() throws Exception {
        ActivityController<DemoSelectActivity> turning = Robolectric.buildActivity(DemoSelectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView percent = (TextView) turning.get().mProgressDialog.getDialog().findViewById(R.id.textViewProgress);
        waitFor(() -> "100%".equals(percent.getText().toString()));
        turning.recreate().recreate();
        waitFor(() -> turning.get().mProgressDialog.getDialog() == null);
        assertEquals(17, samples().size());
        assertEquals(null, turning.get().mProgressDialog.getDialog());
        assertFalse(turning.get().isFinishing());
    }

    /** Left (its state saved) while the samples' dialog shows its full bar, the screen still closes the dialog. */
    @Test
    public void leftWhileTheUnpackedBarShowsStillClosesTheDialog() throws Exception {
        ActivityController<DemoSelectActivity> leaving = Robolectric.buildActivity(DemoSelectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView percent = (TextView) leaving.get().mProgressDialog.getDialog().findViewById(R.id.textViewProgress);
        waitFor(() -> "100%".equals(percent.getText().toString()));
        leaving.pause().stop().saveInstanceState(new Bundle());
        waitFor(() -> leaving.get().mProgressDialog.getDialog() == null);
        assertEquals(17, samples().size());
        assertEquals(null, leaving.get().mProgressDialog.getDialog());
    }

    @Test
    public void scoresADemoRunDeletesItAndMovesOnToASampleResult() throws Exception {
        // the run that the trainer's log import hands over
        WorkoutSummary summary = new WorkoutSummary();
        long start = System.currentTimeMillis() - 600000;
        summary.setStartTimestamp(start);
        summary.setOriginalStartTime(start);
        summary.setEndTimestamp(start + 60000);
        summary.setElapsedTime(60000);
        summary.setTotalDistance(150);
        String demo = WorkoutCodeType.DEMO.toString();
        summary.setWorkoutPlanPackageId(demo);
        summary.setWorkoutPlanId(demo);
        summary.setWorkoutId(demo);
        WorkoutDetail run = new WorkoutDetail();
        run.setWorkoutSummary(summary);
        RunningManager runs = new RunningManager();
        runs.init(app);
        long user = new AccountManager(app).getUserId();
        runs.updateLocalResult(user, run);

        Intent intent = new Intent(app, DemoScoringActivity.class).putExtra("KEY_INTENT_RESULT_ID", summary.getId());
        DemoScoringActivity scoring = Robolectric.buildActivity(DemoScoringActivity.class, intent).setup().get();
        TextView score = (TextView) scoring.findViewById(R.id.scoreTextView);
        waitFor(() -> score.getText().length() > 0);
        // without a demo plan on the trainer the score is the base of 50
        assertEquals("50", score.getText().toString());
        // the demo run is deleted once scored
        assertTrue(runs.getItemById(summary.getId()).isDeleted());

        scoring.findViewById(R.id.buttonNext).performClick();
        waitFor(() -> shadowOf(scoring).peekNextStartedActivity() != null);
        Intent next = shadowOf(scoring).getNextStartedActivity();
        assertEquals(DemoWorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        long id = next.getLongExtra("KEY_INTENT_RESULT_ID", -1);
        boolean isSample = false;
        for (WorkoutSummary sample : samples()) {
            isSample |= sample.getId() == id;
        }
        assertTrue(isSample);
        assertTrue(scoring.isFinishing());
    }

    @Test
    @Config(shadows = TrainerHost.class)
    public void setsUpTheDemoOnTheTrainerAndRunsIt() throws Exception {
        // the guest profile that the first start makes
        FreshInstall.guestProfile();
        TrainerStandIn trainer = TrainerHost.bond(folder.newFolder());
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));

        // the setup's pages: its start, the fitting, then the heart rate that the trainer streams
        DemoSetupWorkoutActivity setup = Robolectric.buildActivity(DemoSetupWorkoutActivity.class).setup().get();
        View next = setup.findViewById(R.id.nextButton);
        next.performClick();
        next.performClick();
        // the measurement ends once three rates in a row have come
        TrainerHost.await(next::isEnabled);
        next.performClick();
        Intent edit = shadowOf(setup).getNextStartedActivity();
        int heartRate = edit.getIntExtra(EditDemoWorkoutActivity.KEY_CURRENT_HEARTRATE, 0);
        assertTrue(heartRate >= 140 && heartRate < 145);

        // the demo's workout: a zone 20 to 40 above the measured rate, drawn as two three-digit numbers
        ActivityController<EditDemoWorkoutActivity> editing = Robolectric.buildActivity(EditDemoWorkoutActivity.class, edit).setup();
        EditDemoWorkoutActivity editor = editing.get();
        EditDemoPlanFragment plan = (EditDemoPlanFragment) editor.getFragmentManager().findFragmentById(R.id.fragmentEditDemoPlan);
        assertEquals(heartRate + 20, plan.getLowHeartRateZone());
        assertEquals(heartRate + 40, plan.getHighHeartRateZone());
        assertEquals(7, ((ViewGroup) editor.findViewById(R.id.layoutHrZone)).getChildCount());
        // its button sends the demo plan, which the trainer reports back as its setting
        editor.findViewById(R.id.tapView).performClick();
        WorkoutController device = new WorkoutController();
        device.init(app);
        TrainerHost.await(() -> device.getWorkoutSetting() != null);
        assertEquals(WorkoutType.DEMO, device.getWorkoutSetting().getWorkoutType());

        // synced, the editor opens the run's description, whose start opens the demo's running screen
        TrainerHost.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent description = shadowOf(editor).getNextStartedActivity();
        assertEquals(DemoDescriptActivity.class.getName(), description.getComponent().getClassName());
        DemoDescriptActivity descript = Robolectric.buildActivity(DemoDescriptActivity.class, description).setup().get();
        descript.findViewById(R.id.buttonStart).performClick();
        assertEquals(DemoDeviceJogActivity.class.getName(), shadowOf(descript).getNextStartedActivity().getComponent().getClassName());

        // back from the description, the synced button's start opens the demo's own running screen,
        // which runs on the trainer
        editing.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        editor.findViewById(R.id.tapView).performClick();
        Intent jog = shadowOf(editor).getNextStartedActivity();
        assertEquals(DemoDeviceJogActivity.class.getName(), jog.getComponent().getClassName());
        DemoDeviceJogActivity run = Robolectric.buildActivity(DemoDeviceJogActivity.class, jog).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        TrainerHost.await(() -> device.isWorkouting() && trainer.isStreaming());
        assertTrue(device.isWorkouting());
        // the demo's log shows just its countdown from the plan's minute
        assertEquals(View.GONE, run.findViewById(R.id.realtimeLogView3).getVisibility());
        assertEquals(View.VISIBLE, run.findViewById(R.id.realtimeLogView4).getVisibility());
        // a second or more of running, so that the trainer's log holds some time to score (its hidden
        // distance shows once the trainer's second sample is in)
        TextView distance = (TextView) run.findViewById(R.id.realtimeLogView1).findViewById(R.id.textViewLogValue);
        TrainerHost.await(() -> distance.getText().toString().matches(".*[1-9].*"));
        // the trainer's log times the run in whole seconds from its start
        Thread.sleep(1000);

        // stop asks first; yes ends the run on the trainer, which keeps the demo run's log; the import
        // stores the run and hands it to the demo's scoring, for the trainer held the demo
        Intent scored = TrainerHost.stopAndImportTheLog(run);
        assertFalse(device.isWorkouting());
        assertEquals(DemoScoringActivity.class.getName(), scored.getComponent().getClassName());
        DemoScoringActivity scoring = Robolectric.buildActivity(DemoScoringActivity.class, scored).setup().get();
        TextView score = (TextView) scoring.findViewById(R.id.scoreTextView);
        waitFor(() -> score.getText().length() > 0);
        // the trainer's rates lie below the demo's zone, so the run scores the base of 50
        assertEquals("50", score.getText().toString());
        device.release(app);
    }
}
