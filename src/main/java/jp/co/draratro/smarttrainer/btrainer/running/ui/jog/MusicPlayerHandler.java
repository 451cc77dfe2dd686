/*
 * Routes MusicController messages to MusicPlayerFragment by msg.what, with arg1 carrying a state
 * and obj a MusicContent. processMessage calls the drawing methods, and handleMessageOnPause calls
 * the recording OnPause variants. Both return without calling super when the fragment is gone;
 * otherwise super gets the message after dispatch.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;

class MusicPlayerHandler extends FragmentHandler<MusicPlayerFragment> {

    public MusicPlayerHandler(MusicPlayerFragment fragment) {
        super(fragment);
    }

    // Message codes: 101 state changed, 105 next content, 106 previous content, 200 bound.
    @Override
    protected void handleMessageOnPause(Message msg) {
        if (getFragment() == null) {
            return;
        }
        switch(msg.what) {
            case 101:
                getFragment().stateChangedOnPause(msg.arg1);
                break;
            case 105:
                getFragment().contentNextOnPause((MusicContent)msg.obj);
                break;
            case 106:
                getFragment().contentPrevOnPause((MusicContent)msg.obj);
                break;
            // Message 200 has no case here, so a bind that arrives while paused is not recorded
            // and onBound is not replayed on resume.
            default:
                break;
        }
        super.handleMessageOnPause(msg);
    }

    @Override
    protected void processMessage(Message msg) {
        MusicPlayerFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        switch(msg.what) {
            case 200:
                fragment.onBound();
                break;
            case 101:
                getFragment().stateChanged(msg.arg1);
                break;
            case 105:
                fragment.contentNext((MusicContent)msg.obj);
                break;
            case 106:
                fragment.contentPrev((MusicContent)msg.obj);
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }
}
