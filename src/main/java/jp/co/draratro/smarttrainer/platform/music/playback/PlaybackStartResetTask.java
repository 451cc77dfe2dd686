/*
 * Clears the controller's starting flag when run; play posts it on a Handler with a two-second
 * delay.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

class PlaybackStartResetTask implements Runnable {

    final MusicPlaybackController controller;
    PlaybackStartResetTask(MusicPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // 時間が経ったのでここでオフにする
        controller.starting = false;
    }

}
