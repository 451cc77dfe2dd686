/*
 * Serializes workout requests onto a Looper thread. The post methods wrap an engine, command,
 * reset or setting in a Message and enqueue it. handleMessage later sends each code to the
 * matching WorkoutService method on that thread. Listener registration skips the queue and calls
 * the service directly. If the service is gone when a message arrives, the message is dropped.
 */
package jp.co.draratro.smarttrainer.platform.workout;

import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

public class WorkoutHandler<S extends WorkoutService> extends ServiceHandler<S> implements WorkoutControl {

	/**
	 * ワークアウトエンジンをセットするメッセージコード.
	 */
	private static final int WORKOUT_ENGINE = 200;

	/**
	 * ワークアウトエンジンをリセットするメッセージコード.
	 */
	private static final int WORKOUT_RESET = 201;

	/**
	 * ワークアウトエンジンへ状態遷移を通知するメッセージコード.
	 */
	private static final int WORKOUT_MESSAGE = 205;

	/**
	 * ワークアウトエンジンに設定を適用するメッセージコード.
	 */
	private static final int WORKOUT_SETTING = 204;

	/**
	 * ワークアウトエンジンでコマンドを適用するメッセージコード.
	 */
	private static final int WORKOUT_COMMAND = 206;

	/**
	 * aliveメッセージ.<br/>
	 * このハンドラでは使用しておりません.<br/>
	 */
	private static final int WORKOUT_ALIVE = 202;

	/**
	 * 停止メッセージ.<br/>
	 * このハンドラでは使用しておりません.<br/>
	 */
	private static final int WORKOUT_STOP = 203;

	public WorkoutHandler(final S service, final Looper looper) {
		super(service, looper);
	}

	/**
	 * メッセージを処理し、サービスへ振り分けます.
	 */
	@Override
	public void handleMessage(final Message msg) {
		S service = getService();
		if(service != null) {
			// Codes 202 and 203 are consumed without any action, and any other code falls through
			// to the base handler.
			switch (msg.what) {
			case WORKOUT_ENGINE:
				service.attachEngine((Workout)msg.obj);
				break;
			case WORKOUT_RESET:
				service.resetEngine();
				break;
			case WORKOUT_COMMAND:
			    service.handleCommand((WorkoutCommand)msg.obj);
			    break;
			case WORKOUT_MESSAGE:
			    service.deliverMessage((String)msg.obj);
			    break;
			case WORKOUT_SETTING:
				service.deliverSetting((ExerciseTag)msg.obj);
				break;
			case WORKOUT_ALIVE:
			case WORKOUT_STOP:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

    /**
     * The setting reaches deliverSetting later, on the Looper thread.
     */
    public void postSetting(final ExerciseTag setting) {
        obtainMessage(WORKOUT_SETTING, setting).sendToTarget();
    }

	/**
	 * This runs at once on the caller's thread, so it can take effect before queued engine or
	 * command messages are handled.
	 */
	public void registerListener(final WorkoutListener listener) {
		WorkoutService service = getService();
		if(service != null) {
			service.registerListener(listener);
		}
	}

	/**
	 * ワークアウトエンジンのインスタンスをセットするメッセージ.
	 *
	 * @param engine ワークアウトエンジン
	 */
	public boolean postEngine(final Workout engine) {
		// Returns true as soon as the message is queued. The engine is attached only when the
		// Looper processes the message, after any messages already waiting.
		obtainMessage(WORKOUT_ENGINE, engine).sendToTarget();
		return true;
	}

	/**
	 * ワークアウトエンジンへコマンドを適用するメッセージ、これはメッセージキューへ格納されます.
	 * ここでは直接メッセージをキューへ積むだけです.
	 * 
	 * @param cmd 適用するコマンド
	 */
    public boolean postCommand(final WorkoutCommand cmd) {
        obtainMessage(WORKOUT_COMMAND, cmd).sendToTarget();
        return true;
    }

	public void unregisterListener(final WorkoutListener listener) {
		WorkoutService service = getService();
		if(service != null) {
			service.unregisterListener(listener);
		}
	}

	/**
	 * ワークアウトエンジンをリセットするメッセージ、これはメッセージキューへ格納されます.
	 */
	public boolean postReset() {
		obtainMessage(WORKOUT_RESET).sendToTarget();
		return true;
	}

}
