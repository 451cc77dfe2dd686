/*
 * Turns playback events from the music store into MusicController messages. State changes carry
 * the state as the first integer argument and playlist changes carry the list. Started and stopped
 * content carry the MusicContent under the content-changed and queue-changed codes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.MusicListener;

class MusicEventListener implements MusicListener {
    final MusicController owner;

    MusicEventListener(MusicController owner) {
        this.owner = owner;
    }
    @Override
    public void onStateChanged(int state) {
        owner.sendMessage(MusicController.MSG_MUSIC_PLAYBACK_STATE_CHANGED, state, 0);
    }

    @Override
    public void onPlaylistChanged(List<MusicContent> list) {
        owner.sendMessage(MusicController.MSG_MUSIC_LIBRARY_CONTENT, list);
    }

    @Override
    public void onContentStarted(MusicContent musicContent) {
        owner.sendMessage(MusicController.MSG_MUSIC_CONTENT_CHANGED, musicContent);
    }

    @Override
    public void onContentStopped(MusicContent musicContent) {
        owner.sendMessage(MusicController.MSG_QUEUE_CHANGED, musicContent);
    }
}
