/*
 * Stops playback on the fragment's music controller and resets the status text to "All", the same
 * label setDialog shows at first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

class DebugStopClickListener implements View.OnClickListener {

    final DebugMusicDialogFragment fragment;

    DebugStopClickListener(DebugMusicDialogFragment dialog) {
        fragment = dialog;
    }

    public void onClick(View v) {
        fragment.musicPlayer.stopPlayback();
        fragment.statusText.setText("All");
    }

}
