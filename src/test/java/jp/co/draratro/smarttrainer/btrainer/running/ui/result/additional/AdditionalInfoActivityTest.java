/*
 * Checks that the additional-info screen for a stored run saves its title, weather and feeling
 * when the user backs out, reading the run back through a separate RunningManager to confirm what
 * was written.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.additional;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdditionalInfoActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @Test
    public void backSavesTitleWeatherAndFeelingAsOneChoiceEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The guest profile is set up before the run is stored and the screen opened.
        FreshInstall.guestProfile();
        WorkoutSummary run = StoredRun.store(app, System.currentTimeMillis() - 3600000, 5000, 25 * 60 * 1000);
        Intent intent = new Intent(app, AdditionalInfoActivity.class)
                .putExtra(AdditionalInfoActivity.KEY_INTENT_ADDINFO_RESULT_ID, run.getId());
        AdditionalInfoActivity activity = Robolectric.buildActivity(AdditionalInfoActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.editTextTitle)).setText("Park loop");
        // Weather button 4 is saved as RAINY.
        activity.findViewById(R.id.radioButtonWeather4).performClick();
        activity.findViewById(R.id.radioButtonFeel1).performClick();
        // The second feeling click replaces the first, so only radioButtonFeel2's rating, GOOD, is
        // saved; each group keeps one choice.
        activity.findViewById(R.id.radioButtonFeel2).performClick();
        // Back is what saves; no save button is pressed.
        activity.onBackPressed();

        // A fresh manager, initialised and released around the read, loads the run from storage
        // rather than from the activity.
        RunningManager manager = new RunningManager();
        manager.init(app);
        WorkoutSummary saved = manager.getItemById(run.getId());
        manager.release(app);
        assertEquals("Park loop", saved.getEventName());
        assertEquals(Weather.RAINY, saved.getWeather());
        assertEquals(Rating.GOOD, saved.getEvaluation());
    }
}
