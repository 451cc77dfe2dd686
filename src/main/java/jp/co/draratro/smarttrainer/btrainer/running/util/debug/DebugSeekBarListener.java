/*
 * Maps the dialog's seek bar to the music controller's tempo and mirrors that value in the
 * fragment's status text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.SeekBar;

class DebugSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DebugMusicDialogFragment fragment;

    DebugSeekBarListener(DebugMusicDialogFragment dialog) {
        fragment = dialog;
    }

    /**
     * fromUser is ignored, so changes made in code also set the tempo.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress 0..100 is shifted to 50..150
        fragment.musicPlayer.setTempo(progress+50);
        // Shows the shifted value, e.g. progress 30 shows "80".
        fragment.statusText.setText(String.valueOf(progress+50));
    }

    /**
     * Touch start and end need no handling; only the progress value matters.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
