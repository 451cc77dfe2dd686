/*
 * Receives each frame of a fade started by MusicPlaybackController.fadeVolume, pushes the value to
 * the MusicPlayer and stores it in the controller's volume field.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.animation.ValueAnimator;

import jp.co.draratro.smarttrainer.platform.musiclib.MusicPlayer;

/**
 * アニメーションにより音量が変化する際に連動して音声を変更する.
 */
class VolumeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicPlaybackController controller;
    VolumeUpdateListener(MusicPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because fadeVolume builds its animator with ofFloat.
        float value = (Float) animation.getAnimatedValue();
        MusicPlayer.getInstance().setVolume(value);
        controller.volume = value;
    }
}
