/*
 * Routes messages for the speech debug activity, forwarding each to the base handler after any
 * handling of its own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

class SpeechEventHandler extends ActivityHandler<DebugSpeechActivity> {
    public SpeechEventHandler(DebugSpeechActivity activity) {
        super(activity);
    }

    @Override
    protected void handleMessageOnPause(Message msg) {
        super.handleMessageOnPause(msg);
    }

    @Override
    protected void processMessage(Message msg) {
        // Only code 104 is handled, its obj cast to MusicTrack for showBitmap; other codes go
        // straight to the base handler.
        switch (msg.what){
            case 104:
                getActivity().showBitmap((MusicTrack)msg.obj);
                break;
        }

        super.processMessage(msg);
    }
}
