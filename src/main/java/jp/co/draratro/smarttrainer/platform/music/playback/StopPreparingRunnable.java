/*
 * A Runnable posted by EngineListener.onStopPreparing; it moves that listener's player to the next
 * track through skipToNext.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

class StopPreparingRunnable implements Runnable {

    final EngineListener listener;

    @Override
    public void run() {
        listener.player.skipToNext();
    }


    StopPreparingRunnable(EngineListener lisenter) {
        listener = lisenter;
    }
}
