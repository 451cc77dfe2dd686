/*
 * Handler that holds an Activity through a weak reference and routes each message by a pause flag.
 * While paused, handleMessage hands messages to handleMessageOnPause; otherwise it hands them to
 * processMessage. Owners call pause and resume to switch the route. Because handleMessage is
 * final, subclasses override the two hooks.
 */
package jp.co.draratro.smarttrainer.platform.base.component;

import android.app.Activity;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.handler.HandlerCallback;
import jp.co.draratro.smarttrainer.platform.base.handler.WeakHandler;

/**
 * Activityを保持するSTPのHandler継承クラス<br>
 *
 * 本クラスを使用することでActivityライフサイクル(onPause, onResume)における<br>
 * Handler処理の切り替えが可能となる
 *
 */
public class ActivityHandler<T extends Activity> extends WeakHandler<T> {

    /**
     * Starts false, so messages go to processMessage until pause is called.
     */
    private boolean mIsPause = false;

    public ActivityHandler(T reference) {
        super(reference);
    }

    /**
     * When a callback is given, Handler dispatch asks it first, and a message it reports as
     * handled never reaches handleMessage or this pause check.
     */
    public ActivityHandler(T reference, HandlerCallback<T> callback) {
        super(reference, callback);
    }

    /**
     * Handlerから保持しているActivityを取得する
     *
     * @return Activity
     */
    protected T getActivity() {
        // Returns null once the Activity has been garbage collected, so callers must check.
        return getReference();
    }

    /**
     * 本メソッドはHandler.handleMessage(Message)をオーバーライドします。<br>
     * 本メソッドでは{@link #pause()}/{@link #resume()}で設定されるフラグで処理を振り分け<br>
     * ・Pause状態：{@link #handleMessageOnPause(Message)}<br>
     * ・通常状態：{@link #processMessage(Message)}<br>
     * Handlerに対する処理はこの２つメソッドへの実装にて処理をする
     *
     */
    @Override
    public final void handleMessage(final Message msg) {
        if (mIsPause) {
            // Both hooks are empty by default, so a message that arrives while paused is dropped
            // unless handleMessageOnPause is overridden.
            handleMessageOnPause(msg);
        } else {
            processMessage(msg);
        }
    }

    /**
     * Handlerが受け取ったメッセージを処理します。<br>
     *
     * @param message 受信メッセージ
     */
    protected void processMessage(final Message message) {}

    /**
     * Pause状態でHandlerが受け取ったメッセージを処理します。<br>
     *
     * @param message 受信メッセージ
     */
    protected void handleMessageOnPause(final Message message) {}

    /**
     * Handler処理をPause状態へと切り替えます<br>
     *
     * 本メソッドが呼ばれた後、handlerは{@link #handleMessageOnPause(Message)}を実行します
     */
    public void pause() {
        mIsPause = true;
    }

    /**
     * Handler処理を通常状態へと切り替えます<br>
     *
     * 本メソッドが呼ばれた後、Handlerは{@link #processMessage(Message)}を実行します
     */
    public void resume() {
        mIsPause = false;
    }
}
