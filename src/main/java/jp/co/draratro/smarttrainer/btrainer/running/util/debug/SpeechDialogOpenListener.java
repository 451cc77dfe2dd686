/*
 * Opens the music dialog on each click.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

class SpeechDialogOpenListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechDialogOpenListener (DebugSpeechActivity activity) { this.activity = activity; };


    @Override
    public void onClick(View v) {
        // A fresh fragment is made per click and shown through the activity's fragment manager
        // with an empty tag, so repeated clicks can stack dialogs.
        DebugMusicDialogFragment newFragment = new DebugMusicDialogFragment();
        newFragment.show(activity.getFragmentManager(), "");
    }
}
