/*
 * A Runnable that calls skipToNext on its player; it is posted when engine.play fails, so the next
 * track is tried on a later message.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

class SkipRunnable implements Runnable {

    final MusicPlayer2 player;

    @Override
    public void run() {
        player.skipToNext();
    }

    SkipRunnable(MusicPlayer2 player) {
        this.player = player;
    }
}
