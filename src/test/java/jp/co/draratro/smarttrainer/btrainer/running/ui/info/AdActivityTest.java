/*
 * Checks that the info screen loads, in its web view, the address it is handed in the intent
 * extra. The address is read back through Robolectric's WebView shadow.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.info;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /** The info screen shows the page that it is handed. */
    @Test
    public void showsThePageItIsHanded() throws Exception {
        InstalledApp.setUp();
        // No component is set here; buildActivity fills it in from the class it is given.
        Intent intent = new Intent().putExtra(AdActivity.AD_URL_INTENT_KEY, "https://example.com/info");
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webViewInfomation);
        // The shadow records the address passed to loadUrl without fetching it.
        assertEquals("https://example.com/info", shadowOf(web).getLastLoadedUrl());
    }
}
