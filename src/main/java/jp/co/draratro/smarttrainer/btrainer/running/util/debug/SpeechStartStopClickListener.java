/*
 * Restarts speech playback on each click.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

class SpeechStartStopClickListener implements View.OnClickListener {
    final DebugSpeechActivity activity;
    SpeechStartStopClickListener (DebugSpeechActivity activity) { this.activity = activity; };


    @Override
    public void onClick(View view) {
        // Stopping first ends any playback still running before play begins again.
        activity.speechEngine.stopPlayback();
        activity.speechEngine.play();
    }
}
