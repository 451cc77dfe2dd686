/*
 * Seeds a guest profile with one voice memo record and writes a small file at the memo's path. It
 * registers a 4000 ms duration for that file with ShadowMediaPlayer so playback can be simulated.
 * The list screen is then driven like a user: a tap opens the player dialog, which must be playing
 * that file. After the edit menu item, a tap raises the common confirmation dialog, whose positive
 * button removes the memo from the list and from the result store. The main looper is idled after
 * each step so that posted loading, dialog and deletion work runs before the asserts.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice memo screen lists the memos recorded on the user's runs; a tap plays one, and in edit
 * mode deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceStampListActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMemosAreListedAndATapPlaysOne() throws Exception {
        long user = FreshInstall.guestProfile();
        VoiceStampRecord memo = new VoiceStampRecord();
        memo.setTimestamp(1500000000000L);
        // The end time is 4000 ms after the timestamp, the same length as the duration registered
        // for the clip below.
        memo.setEndTime(1500000004000L);
        ManagerProvider.getResultStore2(app).saveSplits(user, Arrays.asList(memo));
        // The path is read from the saved record, so the file is written exactly where the record
        // points.
        String clip = memo.getVoiceFilePath();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Sixteen zero bytes are enough, because ShadowMediaPlayer takes the duration from the
            // registered MediaInfo, not from the file's content.
            out.write(new byte[16]);
        }
        // MediaInfo(4000, 0) gives a 4000 ms duration and no preparation delay, keyed by the same
        // DataSource the player will be given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(4000, 0));

        VoiceStampListActivity activity = Robolectric.buildActivity(VoiceStampListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        VoiceStampPlayerDialogFragment player =
                (VoiceStampPlayerDialogFragment) activity.getFragmentManager().findFragmentByTag("");
        // mMediaPlayer is read straight from the dialog fragment, and its shadow records both the
        // data source and the playback state.
        assertEquals(DataSource.toDataSource(clip), shadowOf(player.mMediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mMediaPlayer).getState());
        // Dismissing the player and idling removes its fragment, so the next lookup by the same
        // tag finds the confirmation dialog instead.
        player.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // in edit mode a tap asks, and yes deletes the memo
        shadowOf(activity).clickMenuItem(R.id.action_edit_voice);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        JogCommonDialogFragment confirm = (JogCommonDialogFragment) activity.getFragmentManager().findFragmentByTag("");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // Once the only memo is deleted, the store answers null for the user's splits rather than
        // an empty list.
        assertNull(ManagerProvider.getResultStore2(app).getSplitsForWorkout(user));
    }
}
