/*
 * Events that JogMusicPlayerService.onPlaybackEvent turns into spoken pause and resume
 * announcements.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

public enum PlaybackEvent {
    PAUSE,
    RESUME
}
