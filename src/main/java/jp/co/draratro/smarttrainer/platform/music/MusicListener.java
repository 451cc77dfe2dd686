/*
 * Callback interface for player state codes, playlist changes, and the start and stop of single
 * contents.
 */
package jp.co.draratro.smarttrainer.platform.music;

import java.util.List;

public interface MusicListener {
	public void onStateChanged(int status);
	public void onPlaylistChanged(List<MusicContent> current);
	public void onContentStarted(MusicContent started);
	public void onContentStopped(MusicContent stopped);
}
