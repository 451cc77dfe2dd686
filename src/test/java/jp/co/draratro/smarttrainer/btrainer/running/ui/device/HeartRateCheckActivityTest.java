/*
 * Tests the heart rate check screen with a trainer bonded in a temporary folder and connected
 * through the TrainerHost shadow. Both tests press next once to reach the check page and wait
 * until the shown rate is 140 to 144. The first test presses next again, takes the activity
 * through pause, stop and destroy, and waits for the trainer to stop streaming. The second drops
 * the link and waits for the dash and the disconnect error dialog.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.TrainerHost;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import standin.TrainerStandIn;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainerHost.class)
public class HeartRateCheckActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * From the fitting guide the check page turns the trainer's sensors on and shows its heart
     * rate; finishing the measurement closes the screen and turns them off again.
     */
    @Test
    public void theCheckPageShowsTheTrainersHeartRate() throws Exception {
        TrainerStandIn trainer = TrainerHost.bond(folder.getRoot());
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        ActivityController<HeartRateCheckActivity> controller = Robolectric.buildActivity(HeartRateCheckActivity.class).setup();
        HeartRateCheckActivity screen = controller.get();

        screen.findViewById(R.id.nextButton).performClick();
        // matches needs the whole text to fit, so 14[0-4] accepts exactly 140 through 144 and
        // nothing longer.
        TrainerHost.await(() -> ((TextView) screen.findViewById(R.id.textViewHr)).getText().toString().matches("14[0-4]"));
        assertTrue(((TextView) screen.findViewById(R.id.textViewHr)).getText().toString().matches("14[0-4]"));
        // Streaming has to be on while the check page shows a rate.
        assertTrue(trainer.isStreaming());

        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());
        // Destroying the activity is the step after which streaming must end, and the test waits
        // for that instead of checking at once.
        controller.pause().stop().destroy();
        TrainerHost.await(() -> !trainer.isStreaming());
        assertFalse(trainer.isStreaming());
    }

    /** When the trainer goes out of reach during the check, the page tells of the lost link and shows no heart rate. */
    @Test
    public void theCheckPageTellsOfALostTrainer() throws Exception {
        // The bonded trainer is not kept here, because this test acts on the link only through
        // TrainerHost.
        TrainerHost.bond(folder.getRoot());
        TrainerHost.connect(FreshInstall.service(JogDeviceService.class));
        HeartRateCheckActivity screen = Robolectric.buildActivity(HeartRateCheckActivity.class).setup().get();
        screen.findViewById(R.id.nextButton).performClick();
        TextView heartRate = screen.findViewById(R.id.textViewHr);
        TrainerHost.await(() -> heartRate.getText().toString().matches("14[0-4]"));

        TrainerHost.dropLink();
        // A dash in place of the number shows the lost link, and the wait ends once the dash
        // replaces the 140 to 144 shown before.
        TrainerHost.await(() -> heartRate.getText().toString().equals("-"));
        assertEquals("-", heartRate.getText().toString());
        // The disconnect error dialog is looked up by its tag in the screen's fragment manager.
        assertNotNull(screen.getFragmentManager().findFragmentByTag(ErrorMessageDelegate.TAG_ERROR_DIALOG_BLUETOOTH_DISCONNECTED));
    }
}
