package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;

/**
 * Callbacks may run off the main thread while the listener list is locked. Adding or removing
 * listeners from inside a callback changes the list during iteration.
 */
public interface ContentListener {
	/**
	 * コンテントデータを受け取るイベントハンドラ
	 * @param type データの種別
	 * @param data 受け取ったバイナリデータのバッファ。取得できなかった場合はnull
	 * @param content 対象となるMusicContent
	 * @param index 通知の通し番号
	 * @param total 対象のコンテントリストのサイズ
	 */
	public void onData(DataType type, byte[] data, MusicContent content, int index, int total);
	
	/**
	 * コンテント読み込みのエラーを通知する
	 * @param errorCode エラーの種別
	 */
	public void onError(FetchError errorCode);
}
