/*
 * Passes messages from the MusicController to DebugMusicDialogFragment. A message with what 102
 * carries a list of MusicContent that replaces the dialog's song list. Every message that reaches
 * the switch is then handed to the base FragmentHandler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Message;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;

class DebugMusicHandler extends FragmentHandler<DebugMusicDialogFragment> {

    public DebugMusicHandler(DebugMusicDialogFragment fragment) {
        super(fragment);
    }

    @Override
    protected void handleMessageOnPause(Message msg) {
        super.handleMessageOnPause(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processMessage(Message msg) {
        DebugMusicDialogFragment fragment = getFragment();
        // If the fragment is gone, the message is dropped without reaching the base handler.
        if (fragment == null) {
            return;
        }

        switch (msg.what) {
        case 102: // music list delivered by the controller
        {
            // The unchecked cast relies on obj being a List of MusicContent for what 102. Anything
            // else fails with a ClassCastException here or in updateMusicList.
            List<MusicContent> contents = (List<MusicContent>) msg.obj;
            fragment.updateMusicList(contents);
        }
            break;
        default:
            break;
        }
        super.processMessage(msg);
    }
}
