package jp.co.draratro.smarttrainer.platform.music;

import android.content.Context;

import java.util.List;

/**
 * プレイヤーのバックエンド。<br>
 */
public class MusicPlayerBackend {

	PlayerInfo info;

	/**
	 * Every operation here is an empty default; subclasses override the ones they support.
	 */
	protected MusicPlayerBackend(final PlayerInfo info) {
		this.info = info;
	}

	/**
	 * プレイヤーを初期化します。
	 * 
	 * @param context
	 *            コンテキスト
	 */
	protected void init(Context context) {

	}

	protected void release() {
		
	}

	/**
	 * 再生をします。
	 */
	protected void start() {

	}

	protected void skipToNext() {

	}

	protected void setTempo(double tempo) {

	}

	/**
	 * リスナーを追加します。
	 * 
	 * @param listener
	 *            {@link MusicListener}
	 */
	protected void addListener(MusicListener listener) {

	}

	protected void removeListener(MusicListener listener) {

	}

	protected void play() {

	}

	protected void pause() {

	}

	protected void skipToPrevious() {
	}

	protected void reset() {
	}

	/**
	 * キューにある再生リストを取得します。
	 * 
	 * @return {@link MusicContent}のリスト 
	 */
	protected List<MusicContent> getQueue() {
		// Returns null by default, so callers must handle a null list.
		return null;
	}

	/**
	 * 再生リストを取得します。
	 * 
	 * @return {@link MusicContent}のリスト
	 */
	protected List<MusicContent> getPlaylist() {
		return null;
	}

	protected double getTempo() {
		// Tempo defaults to 0, and the BPM list below defaults to null.
		return 0;
	}

	protected CountMap getMusicBpmList() {
		return null;
	}

}
