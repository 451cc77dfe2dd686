/*
 * Checks that the log edit screen writes a picked time and distance back to the stored run on
 * back, and applies a change only when it reaches the picker's step.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogEditActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Test
    public void backSavesTheEditedTimeAndDistanceAndDropsChangesUnderTheirSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshInstall.guestProfile();
        WorkoutSummary run = StoredRun.store(app, System.currentTimeMillis() - 3600000, 5000, 25 * 60 * 1000);
        Intent intent = new Intent(app, LogEditActivity.class).putExtra(LogEditActivity.KEY_INTENT_RESULT_ID, run.getId());
        LogEditActivity activity = Robolectric.buildActivity(LogEditActivity.class, intent).setup().get();

        // The pickers answer under their dialogs' tags; a change inside the same second or 10 m
        // is no change.
        activity.onTotalTimeChanged("tag_dialog_elapsed_time", 26 * 60 * 1000);
        // 26 minutes (1,560,000 ms) is a minute over the stored 1,500,000 and counts as a change;
        // 5004 m is 4 m off the stored 5000, under the 10 m step, so the distance stays 5000.
        activity.onReturnPickedValue("tag_dialog_distance", 5004);
        // Back is what writes the edits to storage.
        activity.onBackPressed();

        // The run is read back through a fresh manager, so the check sees storage, not the
        // activity's copy.
        RunningManager manager = new RunningManager();
        manager.init(app);
        WorkoutSummary saved = manager.getItemById(run.getId());
        manager.release(app);
        assertEquals(26 * 60 * 1000, saved.getElapsedTime());
        assertEquals(5000, saved.getTotalDistance(), 0.001);
    }
}
