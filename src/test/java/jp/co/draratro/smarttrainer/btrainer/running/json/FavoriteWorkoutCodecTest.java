package jp.co.draratro.smarttrainer.btrainer.running.json;


import com.draratro.csx.sync.api.ResponseUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteWorkoutCodecTest {

    /**
     * A saved workout plan goes out as a property record and comes back, parsed from the server's
     * answer as sync parses it, with its key, version, title, plan and time; a deleted entry reads
     * back as deleted.
     */
    @Test
    public void favoriteWorkoutRoundTripsThroughThePropertyRecord() throws Exception {
        WorkoutInfo info = new WorkoutInfo();
        info.setName("Tempo run");
        info.setDescription("{\"WorkoutType\":\"FreeWorkout\",\"InitialTempo\":150}");
        info.setTime(1000L);
        FavoriteWorkoutCodec sent = new FavoriteWorkoutCodec();
        sent.writeTo(info);

        // Never stored: a new key, version 0 and not deleted, which sync sends as a create.
        assertEquals(DataType.MY_TRAINING, DataKeys.keyToType(sent.getPath()));
        assertEquals(0L, sent.getUsn());
        assertFalse(sent.isDeleted());
        assertEquals("favorite_native_workout", sent.getKey());

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream in = sent.getContent().openInput();
        for (int b = in.read(); b != -1; b = in.read()) {
            content.write(b);
        }
        PropertyRecord received = new PropertyRecord();
        ResponseUtils.parseTag(received, new JSONObject().put("id", sent.getPath()).put("usn", 7)
                .put("key", sent.getKey()).put("properties", new JSONObject(content.toString("UTF-8"))));
        WorkoutInfo back = new FavoriteWorkoutCodec().readFrom(received);

        assertEquals(sent.getPath(), back.getKey());
        assertEquals(7L, back.getVersion());
        assertFalse(back.isDeleted());
        assertEquals("Tempo run", back.getName());
        assertEquals(1000L, back.getTime());
        assertEquals(150, new JSONObject(back.getDescription()).getInt("InitialTempo"));

        PropertyRecord deleted = new PropertyRecord();
        ResponseUtils.parseTag(deleted, new JSONObject().put("id", sent.getPath()).put("usn", 8));
        assertTrue(new FavoriteWorkoutCodec().readFrom(deleted).isDeleted());
    }
}
