package jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;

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
}
