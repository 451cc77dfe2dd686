package jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox;

import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerJobsTest;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.StoredRun;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class V1ActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * The opinion box asks its question and sends no blank answer; an answer written and left
     * for a while is there again when the box opens next.
     */
    @Test
    public void takesNoBlankAnswerAndKeepsAnUnsentOne() throws Exception {
        InstalledApp.setUp();
        ActivityController<V1Activity> box = Robolectric.buildActivity(V1Activity.class).setup();
        V1Activity activity = box.get();
        assertEquals(activity.getString(R.string.id_txt_comment_request), activity.mTextViewQuestion.getText().toString());
        EditText answer = (EditText) activity.findViewById(R.id.obEditTextAnswerBody);
        answer.setText("   ");
        assertFalse(activity.findViewById(R.id.obButtonPost).isEnabled());
        answer.setText("More hills, please");
        assertTrue(activity.findViewById(R.id.obButtonPost).isEnabled());

        box.pause().stop().destroy();
        V1Activity again = Robolectric.buildActivity(V1Activity.class).setup().get();
        assertEquals("More hills, please",
                ((EditText) again.findViewById(R.id.obEditTextAnswerBody)).getText().toString());
    }

    /** A written answer is posted to the service with the app's version, and the box closes. */
    @Test
    public void postsAnAnswerAndCloses() throws Exception {
        ServerJobsTest.startStandIn();
        InstalledApp.setUp();
        V1Activity activity = Robolectric.buildActivity(V1Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.obEditTextAnswerBody)).setText("More hills, please");
        activity.findViewById(R.id.obButtonPost).performClick();
        StoredRun.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The question request, which runs on a thread of its own, and the answer are each kept.
        String box = ServerUrls.getServerRoot() + "api1.service.example/opinionbox";
        JSONArray held = new JSONArray(ServerJobsTest.get(box, "GET", null));
        String posted = "";
        for (int i = 0; i < held.length(); i++) {
            posted += ServerJobsTest.get(box + "/" + held.getString(i), "GET", null) + "\n";
        }
        assertTrue(posted, posted.contains("&answer=More+hills%2C+please&app_version=1.1.0&"));
    }
}
