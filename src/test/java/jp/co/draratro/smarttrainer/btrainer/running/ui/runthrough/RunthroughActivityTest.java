/*
 * Tests the walkthrough screen in the two ways it is opened. Inside initial setup, its last page's
 * button records the walkthrough as completed and leads on to SetupActivity. Opened later, the
 * same button only closes it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunthroughActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * After setup, two seconds of main-looper idling let posted main-thread work run before the
     * test reads views.
     */
    private static RunthroughActivity open(Intent intent) {
        RunthroughActivity activity = Robolectric.buildActivity(RunthroughActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * In the first run, the walkthrough's pages lead to its button, which records it as seen and
     * goes on to setup; back on the first page leaves it. Opened again later it only closes.
     */
    @Test
    public void walksThroughToSetupOnceAndClosesLater() throws Exception {
        Application app = InstalledApp.start();
        UserSettings settings = new UserSettings();
        settings.init(app);

        // KEY_IS_IN_ISW set to true opens the screen as part of setup; the later open leaves the
        // extra out.
        RunthroughActivity activity = open(new Intent(app, RunthroughActivity.class)
                .putExtra(RunthroughActivity.KEY_IS_IN_ISW, true));
        BaseFragmentPager pager = (BaseFragmentPager) activity.findViewById(R.id.fragmentPager);
        int last = activity.mPagerAdapter.getCount() - 1;
        // Steps one page at a time from 1 to last rather than jumping, ending on the last page.
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page);
        }
        // On a page after the first, back moves one page back instead of finishing.
        activity.onBackPressed();
        assertEquals(last - 1, pager.getCurrentItem());
        // The animation steps back with the page, one stage.
        assertEquals(last - 1, activity.mAnimationView.getCurrentAssetIndex());
        assertFalse(activity.isFinishing());

        // In the setup flow the button records completion in UserSettings, starts SetupActivity
        // and finishes.
        activity.findViewById(R.id.buttonSetup).performClick();
        assertTrue(settings.isRunthroughCompleted());
        assertEquals(SetupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Without KEY_IS_IN_ISW the button carries the id_txt_btn_close label, starts nothing and
        // only finishes.
        RunthroughActivity again = open(new Intent(app, RunthroughActivity.class));
        assertEquals(app.getString(R.string.id_txt_btn_close),
                ((Button) again.findViewById(R.id.buttonSetup)).getText().toString());
        again.findViewById(R.id.buttonSetup).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
