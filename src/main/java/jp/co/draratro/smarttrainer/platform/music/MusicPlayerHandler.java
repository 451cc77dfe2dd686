/*
 * Turns playback requests into Android messages on the handler's looper. When each message is
 * handled, it calls the matching MusicPlayerService method, so player work runs on that looper's
 * thread in the order the requests were posted. The request methods only enqueue and return at
 * once; the service call happens later.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;

/**
 * 再生状態のコントロールを行うハンドラー.<br>
 * <p>
 * 要求をメッセージとして送信し、受信したメッセージに応じてサービスの処理を呼び出す.
 * </p>
 */
public class MusicPlayerHandler<T extends MusicPlayerService> extends
		ServiceHandler<T> implements MusicPlayerControl {

	public MusicPlayerHandler(T music, Looper looper) {
		super(music, looper);

	}

	public void requestTempo(final double tempo) {
		// The tempo is boxed into message.obj as a Double, which case 208 unboxes, so the obj type
		// must match that cast.
		obtainMessage(208, tempo).sendToTarget();
	}

	public void requestFadeIn() {
		obtainMessage(200).sendToTarget();
	}

	public void requestAdvance() {
		obtainMessage(203).sendToTarget();
	}

	/**
	 * プレイヤーを一時停止
	 **/
	public void requestPause() {
		obtainMessage(202).sendToTarget();
	}

	/**
	 * 内部的なトリガーでプレイヤーを再生
	 **/
	public void requestPlayInternal() {
		obtainMessage(212).sendToTarget();
	}

	/**
	 * 前の曲へ戻るEvent
	 **/
	public void requestStepBack() {
		obtainMessage(204).sendToTarget();
	}

	/**
	 * フェードアウトを要求する。
	 */
	public void requestFadeOut() {
		obtainMessage(201).sendToTarget();
	}

	/**
	 * 次の準備.
	 */
	public void requestPrepare() {
		obtainMessage(205).sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		MusicPlayerService service = getService();

		// When getService returns null, the message is dropped without reaching any service
		// method.
		if (service == null)
			return;

		// Codes: 200 fade in, 201 fade out, 202 pause, 203 advance, 204 step back, 205 prepare, 206
		// delegate, 207 tempo applied, 208 tempo, 209 init, 212 play. Any other code goes to
		// ServiceHandler.
		switch (message.what) {
		case 205:
			service.prepareTrack();
			break;
		case 203:
			service.advance();
			break;
		case 212:
			service.playInternal();
			break;
		case 202:
			service.pauseInternal();
			break;
		case 204:
			service.stepBack();

			break;
		case 207:
			// message.obj must be a Boolean here, because a null or another type throws when cast
			// or unboxed.
			service.setTempoApplied(((Boolean) message.obj).booleanValue());
			break;
		case 200:
			service.fadeIn();
			break;
		case 201:
			service.fadeOutAndStop();
		// Case 201 falls through to this break. Codes 210 and 211 arrive here directly and are
		// consumed without calling the service.
		case 210:
		case 211:
			break;

		case 206:
			service.setDelegate((PlayMode) message.obj);
			break;
		case 208:
			service.applyTempo(((Double) message.obj).doubleValue());
			break;
		case 209:
			service.initPlayer();
			break;
		default:
			super.handleMessage(message);
		}
	}

	/**
	 * プレイヤーの初期化を要求する。
	 */
	public void requestInit() {
		obtainMessage(209).sendToTarget();
		;
	}

	

}
