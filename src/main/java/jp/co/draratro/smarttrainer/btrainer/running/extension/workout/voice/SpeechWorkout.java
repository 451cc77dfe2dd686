package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.params.AbstractPassParam;
import jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * Speech Workout Extension
 */
public class SpeechWorkout extends AbstractPassParam {

    /**
     * Speech codes to play. createBundle replaces it with the received codes. addContents appends
     * to it, so repeated addContents calls accumulate and play duplicates.
     */
    List<String> contents = new ArrayList<String>();

    /**
     * Check if the contents include a complete, finish, cancel, coaching or after-run speech code
     * 
     * @return <code>true</code> if any content starts with one of those prefixes. <code>false</code> otherwise.
     */
    private boolean containsSpeechCode() {
        // Only these prefixes count. Codes starting with "BT-", "ST-", "G-", "O-", "AFT-", "GB-"
        // or "PET-" do not. "AET-01" is caught by "AET-" and not by "ET-", because startsWith
        // checks from the first character.
        if (contents != null && !contents.isEmpty()) {
            for (String content : contents) {
                if (content.startsWith("FT-")
                        || content.startsWith("ET-")
                        || content.startsWith("CT-")
                        || content.startsWith("CC-")
                        || content.startsWith("AET-")
                        || content.startsWith("ACT-")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected TrainingSettings createBundle(KeyValueStore send, StateInfo stateInfo) {
        TrainingSettings bundle = super.createBundle(send, stateInfo);
        {
            String[] contents = send.getStringArray("Contents");
            this.contents.clear();
            if (contents != null) {
                this.contents.addAll(Arrays.asList(contents));
            }
            bundle.putObject("Contents", contents);
        }
        return bundle;
    }

    /**
     * cts must not be null. The new codes are appended to the list before the settings are
     * applied.
     */
    public void addContents(List<String> cts) {
        TrainingSettings bundle = new TrainingSettings();
        bundle.putObject("Contents", cts.toArray(new String[]{}));
        this.contents.addAll(cts);
        super.setBundle(bundle);
    }

    @Override
    public void writeExtras(KeyValueStore dest,
            TrainingSettings bundle) {
        super.writeExtras(dest, bundle);
        dest.putStringArray("Contents", bundle.getStringArray("Contents"));
    }

    @Override
    public void applyWorkout(TargetHolder targetHolder) {
        // targetHolder must be a RunSettingWorkout whose music is a JogMusicController, or the
        // casts throw.
        JogMusicController jmc = (JogMusicController) targetHolder.getMusic();
        RunStats runSetting = ((RunSettingWorkout)targetHolder).getRunSetting();
        //Return if has no runSetting, or music is playing and there is no speech code
        if (runSetting == null || (jmc.isPlaying() && !containsSpeechCode())) {
            return;
        }
        DistanceUnit unit = runSetting.getUnit();
        int unitCode = 0;
        // A null unit throws NullPointerException here. Any unit other than meter or mile keeps
        // unitCode 0, the metric codes.
        switch (unit) {
        case meter:
            unitCode = 0;
            break;
        case mile:
            unitCode = 1;
        }
        for (String content : contents) {
            SpeechCode code = SpeechCode.fromCode(content);
            if (code != null) {
                // Only the metric constants are rewritten. For example, with a mile unit "G-2"
                // plays as "G-11". A mile code given directly plays unchanged whatever the unit.
                switch (code) {
                case DISTANCE_METER:
                    //Judge meter or mile
                    code = unitCode == 0 ? SpeechCode.DISTANCE_METER : SpeechCode.DISTANCE_MILE;
                    break;
                case AVG_PACE_METER:
                    //Judge meter or mile
                    code = unitCode == 0 ? SpeechCode.AVG_PACE_METER : SpeechCode.AVG_PACE_MILE;
                    break;
                case AVG_SPEED_METER:
                    //Judge meter or mile
                    code = unitCode == 0 ? SpeechCode.AVG_SPEED_METER : SpeechCode.AVG_SPEED_MILE;
                    break;
                case CURRENT_PACE_METER:
                    //Judge meter or mile
                    code = unitCode == 0 ? SpeechCode.CURRENT_PACE_METER : SpeechCode.CURRENT_PACE_MILE;
                    break;
                case CURRENT_SPEED_METER:
                    //Judge meter or mile
                    code = unitCode == 0 ? SpeechCode.CURRENT_SPEED_METER : SpeechCode.CURRENT_SPEED_MILE;
                    break;
                default:
                    break;
                }
                // The code string is passed to playCueFromCode, not the enum name.
                jmc.playCueFromCode(code.toString(), runSetting);
            } else {
                //Unknown code is invalid. Return here
                return;
            }
        }
    }

}
