package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.RunState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device.DeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

import standin.TrainerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A run with the trainer, over its stand-in: the app's start hands the paired trainer to the
 * device service, the plan editor stores the workout and opens the running screen; after the stop
 * the trainer's log of the run is imported and its result opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class DeviceJogActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String value(RealtimeLogView log) {
        return ((TextView) log.findViewById(R.id.textViewLogValue)).getText().toString();
    }

    /** Waits for the trainer's answer, then lets the controls' short lockout pass. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        TrainerHost.await(condition);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void runsWithTheTrainerShowingItsLiveValues() throws Exception {
        InstalledApp.setUp();
        TrainerStandIn trainer = TrainerHost.bond(folder.newFolder());
        // the app's start hands the paired trainer to the device service, which connects to it
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));

        ViewPreferenceAccessor.setJogCoachingViewShown(app, true);
        // the main screen's next-run button opens the plan editor, whose button sends the plan to
        // the trainer and, once the trainer holds it, starts the run there
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonNextRun).performClick();
        EditWorkoutPlanActivity editor = Robolectric.buildActivity(EditWorkoutPlanActivity.class,
                FreshInstall.nextScreen(main)).setup().get();
        TextView button = (TextView) editor.findViewById(R.id.textViewStartJog);
        settle(() -> button.getText().equals(app.getString(R.string.id_txt_btn_training_transfer)));
        editor.findViewById(R.id.tapView).performClick();
        settle(() -> button.getText().equals(app.getString(R.string.id_txt_btn_training_start)));
        // the button takes no second tap within two seconds of the first
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        editor.findViewById(R.id.tapView).performClick();
        Intent jog = FreshInstall.nextScreen(editor);
        assertEquals(DeviceJogActivity.class.getName(), jog.getComponent().getClassName());
        // the running screen's own fields, through its base in this package
        final BaseJogActivity activity = Robolectric.buildActivity(DeviceJogActivity.class, jog).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        // the run starts on the trainer, which streams its position and heart rate
        TrainerHost.await(() -> activity.mJoggingController.isWorkouting() && trainer.isStreaming()
                && !"-".equals(value(activity.mLogFragment.mLogLayout3)));
        assertTrue(activity.mJoggingController.isWorkouting());
        int heartRate = Integer.parseInt(value(activity.mLogFragment.mLogLayout3));
        assertTrue(heartRate >= 140 && heartRate < 145);
        // a second or more of running (the stand-in's elapsed milliseconds arrive as the step
        // count), so that the trainer's log holds some distance
        TrainerHost.await(() -> activity.mCurrentLog != null && activity.mCurrentLog.getDistance() > 0
                && activity.mCurrentLog.getStepCount() >= 1000);
        double shown = activity.mCurrentLog.getDistance();
        // the time slot shows the trainer's running time
        assertFalse("0:00".equals(value(activity.mLogFragment.mLogLayout2)));

        // pause and resume go to the trainer, which reports each back
        final WorkoutController run = (WorkoutController) activity.mJoggingController;
        activity.mController.pause();
        settle(() -> run.getRunState() == RunState.PAUSE);
        // a pause keeps the controls on the screen, where a stop takes them away
        assertEquals(View.VISIBLE, activity.mController.getVisibility());
        activity.findViewById(R.id.buttonResumeJog).performClick();
        settle(() -> run.getRunState() == RunState.STARTING);
        assertTrue(activity.mJoggingController.isWorkouting());

        // stop asks first; yes ends the run on the trainer
        activity.mController.pause();
        settle(() -> run.getRunState() == RunState.PAUSE);
        // the import of the trainer's log stores the run and opens its result
        Intent next = TrainerHost.stopAndImportTheLog(activity);
        assertFalse(activity.mJoggingController.isWorkouting());
        assertEquals(View.INVISIBLE, activity.mController.getVisibility());
        assertEquals(WorkoutResultActivity.class.getName(), next.getComponent().getClassName());
        final WorkoutResultActivity result = Robolectric.buildActivity(WorkoutResultActivity.class, next).setup().get();
        StoredRun.waitFor(() -> result.getWorkoutResult() != null);
        WorkoutDetail logged = result.getWorkoutResult();
        // the result is the trainer's log: its distance and time, its track and both pauses
        assertTrue(shown > 0 && logged.getWorkoutSummary().getTotalDistance() >= shown);
        assertTrue(logged.getWorkoutSummary().getElapsedTime() >= 1000);
        assertTrue(logged.getGpsList().size() > 1);
        assertEquals(2, logged.getPauseList().size());
        // and its calories: the log's MET-hours (about one a kilometre) by 1.05 and the guest's 60 kg
        assertEquals(logged.getWorkoutSummary().getTotalDistance() / 1000 * 1.05 * 60, logged.getWorkoutSummary().getTotalCalorie(), 0.05);
    }
}
