/*
 * Click listener bound to the dialog's buttonPlay. It calls stopPlayback on the fragment's music
 * controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

class DebugPlayClickListener implements View.OnClickListener {

    final DebugMusicDialogFragment fragment;

    DebugPlayClickListener(DebugMusicDialogFragment dialog) {
        fragment = dialog;
    }

    public void onClick(View v) {
        fragment.musicPlayer.stopPlayback();
    }

}
