/*
 * Forwards playback-engine callbacks to MusicPlayer2. Only onStopPreparing acts: it posts a
 * StopPreparingRunnable to the player's handler, so skipToNext runs on that handler's thread
 * instead of inside the callback.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import jp.co.draratro.smarttrainer.platform.musiclib.IMusicPlayerListener;

class EngineListener implements IMusicPlayerListener {

    final MusicPlayer2 player;

    @Override
    public void onStopPreparing() {
        player.handler.post(new StopPreparingRunnable(this));
    }


    @Override
    public void onStopped() {

    }

    @Override
    public void onPlayed() {

    }


    EngineListener(MusicPlayer2 player) {
        this.player = player;
    }
}
