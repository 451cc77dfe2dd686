/*
 * Wraps the shared MusicPlayer singleton while tracking whether music should be playing, whether a
 * track has just started, and the current volume. play sets a starting flag that a delayed
 * PlaybackStartResetTask clears two seconds later. fadeVolume drives the volume through a
 * ValueAnimator whose VolumeUpdateListener writes each step to the player and back into the volume
 * field. pause, stop and resume update the playing flag before calling the player.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.animation.ValueAnimator;
import android.os.Handler;

import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.musiclib.IMusicPlayerListener;
import jp.co.draratro.smarttrainer.platform.musiclib.MusicPlayer;

/**
 * 音楽再生をコントロールする.
 */
public class MusicPlaybackController {
    /**
     * Kept so a later fade can cancel the one still running; null until the first fade that takes
     * time.
     */
    ValueAnimator fadeAnimator;
    /**
     * Last volume written by VolumeUpdateListener or by the direct set in fadeVolume.
     */
    float volume = 1f;
    /**
     * Set by play and resume and cleared by pause and stop; nothing here updates it from player
     * events.
     */
    boolean playing = false;
    /**
     * Set by a successful play and cleared only by PlaybackStartResetTask.
     */
    boolean starting = false;
    Handler startResetHandler;
    Runnable startResetTask;

    /**
     * 指定された大きさに音量をフェードさせる.
     * 
     * @param fadeTo 音量
     * @param speed フェード速度
     * @return フェード処理に要する時間(ミリ秒)
     */
    public int fadeVolume(float fadeTo, int speed) {
        // Cancelling first keeps two animators from writing the volume at once; volume then holds
        // the last step reached, which becomes the start of the new fade.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // フェード中に呼び出されたので停止する
            fadeAnimator.cancel();
        }
        
        // The duration scales with the distance to travel: fading from 1.0 to 0.2 at speed 1000
        // gives 0.8 * 1000 = 800 ms. The cast truncates, so a gap too small to reach one
        // millisecond takes the immediate path below.
        final int fadeTime = (int) ((double) Math.abs(volume - fadeTo) * speed);
        if (fadeTime > 0) {
            fadeAnimator = ValueAnimator.ofFloat(volume, fadeTo);
            fadeAnimator.setDuration(fadeTime);
            fadeAnimator.addUpdateListener(new VolumeUpdateListener(this));
            fadeAnimator.start();
        } else {
            MusicPlayer.getInstance().setVolume(fadeTo);
            volume = fadeTo;
        }

        return fadeTime;
    }
    
    /**
     * 音楽を一時停止する.
     */
    public void pause() {
        playing = false;
        MusicPlayer.getInstance().pause();
    }
    
    /**
     * 音楽の再生速度を設定する.
     * 
     * @param speed
     */
    public void setSpeed(double speed) {
        MusicPlayer.getInstance().setFixedBpm(speed);
    }
    
    /**
     * 音楽イベントリスナーの登録.
     * 
     * @param listener
     */
    public void addListener(IMusicPlayerListener listener) {
        MusicPlayer.getInstance().addListener(listener);
    }

    /**
     * 楽曲データを再生する.
     *
     * @param music 再生対象の楽曲データ
     * @return 再生に成功したか
     */
    public boolean play(MusicContent music) {
        playing = true;
        
        // 再生対象の音楽再生に必要な情報を収集.
        final String path   = music.getPath();
        final double bpm    = music.getAnalysis().getBpm();
        final int seek      = music.getAnalysis().getStartPos();
        final int duration  = music.getDuration();
        // playing stays true on a failure, so the skip that MusicPlayer2 then posts plays the next track.
        boolean succeeded = MusicPlayer.getInstance().play(path, bpm, seek, duration);
        if (succeeded) {
            starting = true;
            
            // 2秒後にstartingを終了する.
            if (startResetHandler != null) {
                // Drops the reset pending from an earlier play, so a quick restart keeps starting
                // true for a full two seconds.
                startResetHandler.removeCallbacks(startResetTask);
            }
            // new Handler() binds to the calling thread's Looper, so play must run on a thread
            // that has one, and the reset task later runs on that same thread.
            startResetHandler = new Handler();
            startResetTask = new PlaybackStartResetTask(this);
            startResetHandler.postDelayed(startResetTask, 2000);
        }
        return succeeded;
    }

    /**
     * 再生中の音楽を停止する.
     */
    public void stop() {
        playing = false;
        MusicPlayer.getInstance().stop();
    }
    /**
     * 音楽イベントリスナーの登録解除.
     * 
     * @param listener
     */
    public void removeListener(IMusicPlayerListener listener) {
        MusicPlayer.getInstance().removeListener(listener);
    }

    /**
     * 一時停止してる音楽の再生を再開する.
     */
    public void resume() {
        playing = true;
        MusicPlayer.getInstance().resume();
    }

    /**
     * 再生フラグを返す.
     *
     * @return 再生フラグ
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 再生開始直後かどうかを返す .
     *
     * @return 再生開始直後かどうか
     */
    public boolean isStarting() {
        return starting;
    }

    /**
     * 現在の音量を取得.
     * 
     * @return 音量
     */
    public float getVolume() {
        return volume;
    }
}
