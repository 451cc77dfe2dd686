/*
 * Plays a workout's voice stamps through a VoiceStampPlayerDialogFragment, tracking the current
 * position in mArrayVoiceStamp with mCurrentSelectIndex. play(index) shows the dialog if none is
 * open and starts that record; the next and previous callbacks step through the list, and stepping
 * past the last record stops playback and dismisses the dialog. onPlayerReleased resets the index
 * to -1 and drops the dialog reference, and onPause dismisses a visible dialog. Nothing plays
 * while mArrayVoiceStamp is null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.BaseWorkoutResultFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampPlayerDialogFragment;

public class VoiceStampPlayerFragment extends BaseWorkoutResultFragment implements
        VoiceStampPlayerDialogFragment.IVoiceStampPlayer {

    /**
     * Index into mArrayVoiceStamp of the record playing; -1 means none is selected.
     */
    public int mCurrentSelectIndex;
    protected List<VoiceStampRecord> mArrayVoiceStamp;
    VoiceStampPlayerDialogFragment mPlayerDialog;

    public VoiceStampPlayerFragment() {
        super();
    }

    @Override
    public void onPause() {
        if (mPlayerDialog != null && mPlayerDialog.isVisible()) {
            mPlayerDialog.dismiss();
        }
        super.onPause();

    }

    @Override
    public void onPlayerReleased() {
        mCurrentSelectIndex = -1;
        mPlayerDialog = null;
    }

    @Override
    public void onVoicePlayNext() {
        if (mArrayVoiceStamp != null) {
            int currentSelectIndex = mCurrentSelectIndex;
            // At the last record, next stops playback instead of wrapping around.
            if (currentSelectIndex < mArrayVoiceStamp.size() - 1) {
                currentSelectIndex++;
                VoiceStampRecord vsr = mArrayVoiceStamp
                        .get(currentSelectIndex);
                mCurrentSelectIndex = currentSelectIndex;
                if (mPlayerDialog != null) {
                    mPlayerDialog.play(vsr);
                }
            } else {
                onVoicePlayStop();
            }
        }
    }

    @Override
    public void onVoicePlayPlay() {

    }

    @Override
    public void onVoicePlayPrev() {
        if (mArrayVoiceStamp != null) {
            int currentSelectIndex = mCurrentSelectIndex;
            // At index 0, previous replays the first record.
            if (currentSelectIndex > 0) {
                currentSelectIndex--;
            }
            VoiceStampRecord vsr = mArrayVoiceStamp.get(currentSelectIndex);
            mCurrentSelectIndex = currentSelectIndex;
            if (mPlayerDialog != null) {
                mPlayerDialog.play(vsr);
            }
        }
    }

    @Override
    public void onVoicePlayStop() {
        mCurrentSelectIndex = -1;
        mPlayerDialog.dismiss();
    }

    public void play(int index) {
        if (mArrayVoiceStamp != null) {
            if (mPlayerDialog == null) {

                // 番号をセットして再生
                mPlayerDialog = new VoiceStampPlayerDialogFragment();

                mPlayerDialog.setTargetFragment(this, 0);
                mPlayerDialog.show(getFragmentManager(), "");
            }

            // The index must be within the list's bounds, since List.get throws otherwise.
            mCurrentSelectIndex = index;

            VoiceStampRecord vsr = mArrayVoiceStamp.get(mCurrentSelectIndex);
            mPlayerDialog.play(vsr);
        }
    }
}
