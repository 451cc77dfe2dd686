/*
 * Walks the home tutorial through its three taps and checks which text is highlighted after each
 * one, judged by the larger text size. It also checks that the coaching-shown preference is
 * recorded only on the last tap, together with finishing. Config uses the plain platform
 * Application, so the test runs without the app's own start-up setup.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialActivityTest {

    /**
     * Tap one and two highlight the two texts, tap three records the tutorial as shown and closes
     * it, also after the view's own tap delay has passed.
     */
    @Test
    public void threeTapsWalkThroughTheTutorial() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Two seconds of looper time let the view's tap delay pass before the first tap, so no tap
        // is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView first = (TextView) activity.findViewById(R.id.textView1);
        TextView second = (TextView) activity.findViewById(R.id.textView2);

        activity.mTutorialView.performClick();
        // The highlighted text is the one drawn larger.
        assertTrue(first.getTextSize() > second.getTextSize());
        activity.mTutorialView.performClick();
        assertTrue(second.getTextSize() > first.getTextSize());
        assertFalse(activity.isFinishing());
        // After two taps nothing is recorded yet, so a tutorial left at this point would show
        // again.
        assertFalse(ViewPreferenceAccessor.isMainCoachingViewShown(activity));

        activity.mTutorialView.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ViewPreferenceAccessor.isMainCoachingViewShown(activity));
    }
}
