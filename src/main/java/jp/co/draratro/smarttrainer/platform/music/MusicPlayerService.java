package jp.co.draratro.smarttrainer.platform.music;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.music.playback.MusicPlayer2;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.music.speech.playback.QueueEmptyListener;
import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechManager;
import jp.co.draratro.smarttrainer.platform.musiclib.MusicPlayer;

/**
 * プレイヤー操作を行う拡張サービスクラス.<br>
 */
public abstract class MusicPlayerService extends BaseService implements
		MusicPlayerControl {
	/**
	 * 再生リストの委譲要求用
	 */
	private PlayMode delegate;
	/**
	 * 再生コントロール状態
	 */
	private PlaybackState state;

	/**
	 * プレイヤーに対するサービスリスナー.
	 */
	final List<MusicListener> playlistListeners = new ArrayList<MusicListener>();

	/**
	 * コンテントのコントローラー
	 */
	ContentLoader controller;
	/**
	 * スピーチエンジンへのハンドリング
	 */
	SpeechManager speechEngine;

	/**
	 * コンテントのコールバック
	 */
	ContentListener callback;
	/**
	 * プレイヤー
	 */
	protected MusicPlayer2 player;
	/**
	 * 目標音量.
	 */
	float targetVolume;

	/**
	 * スピーチ中に下げる音量.
	 */
	float speechVolume;

	/**
	 * スピーチエンジンの再生状態をフックするリスナ.
	 */
	QueueEmptyListener speechListener = new ServiceCallback(this);

	/**
	 * 音源再生のリソースを初期化します。
	 */
	protected void initPlayer() {
		// Runs when the service starts, and again from the handler on message 209, which reset()
		// sends through requestInit.
		player.init(getApplicationContext());
	}

	/**
	 * プレイヤー音量が目標音量を下回っているか.
	 * 
	 * @return 下回っている場合 true
	 */
	public boolean isVolumeLow() {
		// Compares the player volume with targetVolume, which is 0.8 after onCreate.
		return player.getVolume() < targetVolume;
	}

	/**
	 * 音源再生のプレイヤーを生成します。
	 */
	public MusicPlayer2 createPlayerBackend() {
		return new MusicPlayer2(getApplicationContext());
	}

	public void setTempo(double tempo) {
		// The change is posted as message 208 and runs on the handler's looper through
		// applyTempo.
		MusicPlayerHandler handler = (MusicPlayerHandler) getConnector();
		if (handler != null) {
			handler.requestTempo(tempo);
		}
	}

	/**
	 * プレイリストの変更を通知します。
	 * 
	 * @param tracks
	 *            {@link MusicContent}からなるリスト
	 */
	protected void notifyPlaylistChanged(List<MusicContent> tracks) {
		// Null or empty lists are not sent to listeners.
		if (tracks != null && tracks.size() > 0) {
			for (MusicListener listener : playlistListeners) {
				listener.onPlaylistChanged(tracks);
			}
		}
	}

	public void playContent(MusicContent content){
        getConnector().post(new CommitContentTask(this,content));
    }

	/**
	 * 音源再生時の{@link ContentListener} コールバックを指定します。
	 * 
	 * @param callback
	 *            コールバック
	 */
	public void setCallback(ContentListener callback) {
		// The field is set at once, but registration runs later as a posted task.
		this.callback = callback;
        ((MusicPlayerHandler)getConnector()).post(new AddContentListenerTask(this, callback));
	}

	/**
	 * 再生楽曲リストの設定デリゲートをセットします。
	 * 
	 * @param delegate
	 *            デリゲート
	 */
	public void setDelegate(final PlayMode delegate) {
		this.delegate = delegate;
	}

	public void addListener(MusicListener listener) {
        ((MusicPlayerHandler)getConnector()).post(new AddListenerTask(this, listener));
	}

	public void setTempoApplied(boolean tempoApplied) {
		player.setTempoApplied(tempoApplied);
	}

	/**
	 * プレイヤのテンポを変更 <br>
	 * 
	 * <p>
	 * このメソッドはハンドラーからの変更で使用されます。再生テンポ制御は{@link #setTempo(double)}
	 * </p>
	 **/
	protected void applyTempo(double tempo) {
		player.setTempo(tempo);
	}

	/**
	 * 再生アイテムをリロードして、サービスに登録する.
	 * 
	 * @param tracks
	 *            再生リスト
	 */

	public void setPlaylist(List<MusicContent> tracks) {
		getConnector().post(new ReloadTask(this, tracks));
	}

	public void clearCallback(ContentListener callback) {
        ((MusicPlayerHandler)getConnector()).post(new RemoveContentListenerTask(this,callback));
		// Clears the field whichever callback was passed.
		this.callback = null;
	}

	/**
	 * 音源再生時の {@link MusicListener} コールバックを削除.
	 * 
	 * @param listener
	 *            外部に公開する音楽のリスナコールバック
	 */
	public void removeListener(MusicListener listener) {
        ((MusicPlayerHandler)getConnector()).post(new RemoveListenerTask(this,listener));
	}

	/**
	 * スピーチシーケンスを再生キューに登録する.
	 * 
	 * @param speechChunks
	 *            スピーチシーケンス
	 */
	public void speak(List<SpeechElement> speechChunks) {
		// Passes 1000 ms as fadeSpeed and 125 ms as the extra delay for a reposted list.
		speakWithDelay(speechChunks, 1000, 125);
	}

	/**
	 * Null or empty lists do nothing. When the player volume equals speechVolume, the chunks are queued
	 * at once. Otherwise fadeVolume(speechVolume, fadeSpeed) is called; a positive result reposts the
	 * chunks after fadeSpeed + extraDelay ms (1000 + 125 = 1125 from speak), and any other result queues
	 * them at once.
	 */
	private void speakWithDelay(List<SpeechElement> chunks, int fadeSpeed,
			int extraDelay) {
		this.speechEngine = getSpeechEngine();
		// 特定の条件の時のみSpeech させる
		if (chunks != null && chunks.size() > 0 && speechEngine != null) {
			if (player.getVolume() == this.speechVolume) {
				if (speechEngine != null)
					speechEngine.enqueue(chunks);
			} else if (player.fadeVolume(this.speechVolume, fadeSpeed) > 0) {
                getConnector().postDelayed(new DispatchListTask(this,chunks), fadeSpeed + extraDelay);
			} else {
				if (speechEngine != null)
					speechEngine.enqueue(chunks);
			}

		}
	}

	/**
	 * スピーチエンジンを取得.<br>
	 * 未生成の場合は生成してリスナーを設定する。
	 */
	SpeechManager getSpeechEngine() {
		// Created on first use, with speechListener attached once.
		if (this.speechEngine == null) {
			this.speechEngine = new SpeechManager(getApplicationContext());
			this.speechEngine.setListener(this.speechListener);
		}
		return this.speechEngine;
	}

	public void play() {
		// Both PAUSE and STOP lead to a fade-in here; resume() plays from PAUSE without one. The
		// state changes only when a handler exists, and the request itself runs later.
		if (state != PlaybackState.PLAYING) {
            MusicPlayerHandler handler = (MusicPlayerHandler)getConnector();
			if (handler != null) {
				state = PlaybackState.PLAYING;
				handler.requestFadeIn();
            }
        }
	}

	/**
	 * Drops already queued speech only while the player volume is below targetVolume. It then passes
	 * 0 as fadeSpeed, so a reposted list waits only 125 ms.
	 */
	public void speakImmediately(List<SpeechElement> speechChunks) {
		this.speechEngine = getSpeechEngine();

		// プレイヤー音量が目標音量を下回っている場合はスピーチのキューをクリアする.
		if (speechEngine != null && isVolumeLow())
			speechEngine.clear();

		speakWithDelay(speechChunks, 0, 125);
	}

	public void pause() {
		if (state == PlaybackState.PLAYING) {
            MusicPlayerHandler handler = (MusicPlayerHandler)getConnector();
			if (handler != null) {
				state = PlaybackState.PAUSE;
				handler.requestPause();
			}
        }
	}

	public void resume() {
		// Only acts from PAUSE; from STOP use play().
		if (state == PlaybackState.PAUSE) {
            MusicPlayerHandler handler = (MusicPlayerHandler)getConnector();
			if (handler != null) {
				state = PlaybackState.PLAYING;
				handler.requestPlayInternal();
			}
		}
	}

	public void stop() {
		// The state is STOP at once, but the player stops later when message 201 is handled.
		if (state != PlaybackState.STOP) {
            MusicPlayerHandler handler = (MusicPlayerHandler)getConnector();
			if (handler != null) {
				state = PlaybackState.STOP;
				handler.requestFadeOut();
			}
		}
	}

	protected void fadeIn() {
		// The first call comes before start(). The 0.8 matches targetVolume, and 1000 matches the
		// time used in fadeOutAndStop.
		player.fadeVolume(0.0F, 0);
		player.start();
		player.fadeVolume(0.8F, 1000);
	}

	public void skipToNext() {
		MusicPlayerHandler handler = (MusicPlayerHandler)getConnector();
		if (handler != null)
			handler.requestAdvance();
	}

	/**
	 * 次の曲へ
	 **/
	protected void advance() {
		player.skipToNext();
	}

	/**
	 * 内部的にプレイヤーを一時停止します。
	 */
	protected void pauseInternal() {
		player.pause();
	}

	/**
	 * 内部的にプレイヤーを再生します。
	 */
	protected void playInternal() {
		player.play();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starting at STOP makes stop() do nothing until play() has run.
		this.state = PlaybackState.STOP;

        ((MusicPlayerHandler)getConnector()).post(new InitServiceTask(this));
		// targetVolume and speechVolume are 0 until these lines run.
		this.targetVolume = 0.8F;
		this.speechVolume = 0.075F;

	}

	@Override
	public void onDestroy() {
		// controller may never have been set.
		if (controller != null)
			controller.stop();
		// The static MusicPlayer.release() runs even if this service never played anything.
		MusicPlayer.release();
		super.onDestroy();
	}

	/**
	 * Sends message 204, which steps the player back a track; state is not changed here.
	 */
	public void skipToPrevious() {
		// 前の曲への移動を要求します。
		MusicPlayerHandler handler = (MusicPlayerHandler) getConnector();
		if (handler != null)
			handler.requestStepBack();
	}

	/**
	 * 前の曲へ
	 */
	protected void stepBack() {
		this.player.skipToPrevious();
	}

	protected void fadeOutAndStop() {
		// The queue clear is posted 1000 ms later, matching the 1000 passed to fadeVolume.
		player.fadeVolume(0.0F, 1000);
		getConnector().postDelayed(new ClearQueueTask(this), 1000);
	}

	public PlaybackState getState() {
		return state;
	}

	public void refresh() {
		MusicPlayerHandler handler = (MusicPlayerHandler) getConnector();
		if (handler != null)
			handler.requestPrepare();
	}

	protected void prepareTrack() {
		notifyPlaylistChanged(this.player.getQueue());
	}

	public MusicContent getCurrentContent() {
		return player.getCurrentContent();
	}

	public int getPlaylistSize() {
		List<MusicContent> list = player.getPlaylist();
		// A null playlist counts as 0.
		return list == null ? 0 : list.size();
	}

	public CountMap getMusicBpmList() {
		return player.getMusicBpmList();
	}

	public double getTempo() {
		return player.getTempo();
	}

	/**
	 * Sends message 209 through requestInit, which the handler maps to initPlayer().
	 */
	public void reset() {
		MusicPlayerHandler handler = (MusicPlayerHandler) getConnector();
		if (handler != null)
			handler.requestInit();
	}

}
