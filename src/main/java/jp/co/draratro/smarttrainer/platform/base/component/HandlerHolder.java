package jp.co.draratro.smarttrainer.platform.base.component;

import android.content.Context;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.handler.WeakHandler;

/**
 * Handlerを保有するコンポーネントの基底クラス<br>
 * 本クラスからsendMessage()を呼ぶことで設定されたHandlerにメッセージを送信できる
 *
 */
public abstract class HandlerHolder implements ComponentLifecycle {

    /**
     * Null until setHandler is called and again after release; sends are then dropped silently.
     */
    private WeakHandler<?> mHandler;

    /**
     * @see ComponentLifecycle#setHandler(WeakHandler)
     */
    @Override
    public final void setHandler(WeakHandler<?> mHandler) {
        // Clears everything queued on the old handler, including posts from other senders, so
        // nothing stale arrives after the swap.
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        this.mHandler = mHandler;
    }

    /**
     * @see ComponentLifecycle#release(Context)
     */
    @Override
    public void release(Context context) {
        // Clears the queue the same way as setHandler, so no message reaches the handler after
        // release.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    /**
     * 指定した識別子のみの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     */
    public void sendMessage(int messageId) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(messageId);
            sendMessage(message);
        }
    }

    /**
     * 指定した識別子と引数1のみの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     * @param arg メッセージ引数１
     */
    public void sendMessage(int messageId, int arg) {
        // arg2 is sent as 0.
        sendMessage(messageId, arg, 0);
    }

    /**
     * 指定した識別子と引数のみの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     * @param arg メッセージ引数１
     * @param arg2 メッセージ引数2（あまり利用しない）
     */
    public void sendMessage(int messageId, int arg, int arg2) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(messageId, arg, arg2);
            sendMessage(message);
        }
    }

    /**
     * 指定した識別子とオブジェクトの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     * @param obj メッセージオブジェクト
     */
    public void sendMessage(int messageId, Object obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(messageId, obj);
            sendMessage(message);
        }
    }

    /**
     * 指定した識別子と引数1、オブジェクトの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     * @param arg1 メッセージ引数１
     * @param obj メッセージオブジェクト
     */
    protected void sendMessage(int messageId, int arg1, Object obj) {
        // arg2 is sent as 0.
        sendMessage(messageId, arg1, 0, obj);
    }

    /**
     * 指定した識別子と引数1、引数2、オブジェクトの形式でHandlerにメッセージを送信します。
     *
     * @param messageId メッセージ識別子
     * @param arg1 メッセージ引数１
     * @param arg2 メッセージ引数２
     * @param obj メッセージオブジェクト
     */
    protected void sendMessage(int messageId, int arg1, int arg2, Object obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(messageId, arg1, arg2, obj);
            sendMessage(message);
        }
    }

    /**
     * Callers check mHandler for null first; this method does not.
     */
    private void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

}
