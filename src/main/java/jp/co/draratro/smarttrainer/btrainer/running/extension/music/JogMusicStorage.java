/*
 * Uses MusicContentSelector unchanged; JogMusicProvider installs it as the player's controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import jp.co.draratro.smarttrainer.platform.music.playback.MusicContentSelector;

public class JogMusicStorage extends MusicContentSelector {
}
