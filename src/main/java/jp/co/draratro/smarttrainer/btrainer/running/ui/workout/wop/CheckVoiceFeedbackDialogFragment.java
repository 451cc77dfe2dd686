/*
 * Dialog that tells the user which voice feedback items a workout type will speak. setWorkoutType
 * stores the type as a string in the fragment arguments. setDialog reads that string back, parses
 * it with WorkoutType.fromLabel, and shows the matching message. The message comes from one of two
 * resource maps, picked by the distance unit in the user settings that onCreate loads.
 * createMessage depends on that settings object, so it must be initialized before the dialog
 * content is built.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;

/**
 * 音声フィードバックチェック UIダイアログ
 */
public class CheckVoiceFeedbackDialogFragment extends JogCommonDialogFragment {

    /**
     * Kilometre messages. Only FREE, DISTANCE, PACE and STAMINA differ from the mile map; the
     * other five types share one string in both maps.
     */
    private static final Map<WorkoutType, Integer> VoiceFeedbackMessageKilo = new HashMap<WorkoutType, Integer>() {
        {
            put(WorkoutType.FREE, R.string.id_txt_voice_feedback_free_km);
            put(WorkoutType.DISTANCE, R.string.id_txt_voice_feedback_dist_km);
            put(WorkoutType.TIME, R.string.id_txt_voice_feedback_time);
            put(WorkoutType.CALORIE, R.string.id_txt_voice_feedback_calorie);
            put(WorkoutType.PACE, R.string.id_txt_voice_feedback_pace_km);
            put(WorkoutType.FAT_BURN, R.string.id_txt_voice_feedback_fatburn);
            put(WorkoutType.STAMINA, R.string.id_txt_voice_feedback_stamina_km);
            put(WorkoutType.WALKING, R.string.id_txt_voice_feedback_walking);
            put(WorkoutType.TREADMILL_FREE, R.string.id_txt_voice_feedback_treadmill);
        }
    };

    private static final Map<WorkoutType, Integer> VoiceFeedbackMessageMile = new HashMap<WorkoutType, Integer>() {
        {
            put(WorkoutType.FREE, R.string.id_txt_voice_feedback_free_mi);
            put(WorkoutType.DISTANCE, R.string.id_txt_voice_feedback_dist_mi);
            put(WorkoutType.TIME, R.string.id_txt_voice_feedback_time);
            put(WorkoutType.CALORIE, R.string.id_txt_voice_feedback_calorie);
            put(WorkoutType.PACE, R.string.id_txt_voice_feedback_pace_mi);
            put(WorkoutType.FAT_BURN, R.string.id_txt_voice_feedback_fatburn);
            put(WorkoutType.STAMINA, R.string.id_txt_voice_feedback_stamina_mi);
            put(WorkoutType.WALKING, R.string.id_txt_voice_feedback_walking);
            put(WorkoutType.TREADMILL_FREE, R.string.id_txt_voice_feedback_treadmill);
        }
    };

    private static final String ARG_KEY_WORKOUT_TYPE = "arg_key_workout_type";
    private UserSettings mConfigureController;

    /**
     * A null type, or a type missing from the map, gives just "\n". Every result starts with a
     * newline.
     */
    private String createMessage(WorkoutType type) {
        String args = "";
        if (type != null) {
            Map<WorkoutType, Integer> messageMap = VoiceFeedbackMessageKilo;
            // Any unit other than mile uses the kilometre map.
            if (mConfigureController.getDistanceUnit() == DistanceUnit.mile) {
                messageMap = VoiceFeedbackMessageMile;
            }
            Integer resourceId = messageMap.get(type);
            if (resourceId != null) {
                args = getResources().getString(resourceId);
            }

        }
        return "\n" + args;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Returning true marks this dialog as cancelable by a touch outside it.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfigureController = new UserSettings();
        mConfigureController.init(getActivity().getApplicationContext());
        setTitle(R.string.id_txt_audio_cue_items);
    }

    @Override
    protected void setDialog(AlertDialog.Builder dialog, Bundle savedInstanceState) {

        setButtonCount(1);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_voice_feedback, null);
        dialog.setView(view);
        // The custom view and the one-button count are both set before the base class builds the
        // rest of the dialog.
        super.setDialog(dialog, savedInstanceState);
        // The string written by setWorkoutType is parsed with fromLabel, so toString and fromLabel
        // must agree on the format.
        String type = getArguments().getString(ARG_KEY_WORKOUT_TYPE);
        TextView voiceFeedbackType = (TextView) view.findViewById(R.id.voice_feedback_type);
        voiceFeedbackType.setText(createMessage(WorkoutType.fromLabel(type)));
    }

    public void setWorkoutType(WorkoutType type) {
        // Writes into an arguments bundle that must already be set, and must run before the dialog
        // content is built.
        getArguments().putString(ARG_KEY_WORKOUT_TYPE, type.toString());
    }
}
