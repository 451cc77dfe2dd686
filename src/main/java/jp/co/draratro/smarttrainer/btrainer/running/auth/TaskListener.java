package jp.co.draratro.smarttrainer.btrainer.running.auth;

/**
 * 処理状態を提供するリスナinterface.
 *
 */
public interface TaskListener {

    /**
     * 処理開始の通知.
     */
    void onStart();

    /**
     * 処理進行状況の出力.
     *
     * @param percentage 実行割合（0-100）
     */
    void onProgress(int percentage);

    /**
     * 処理完了の通知.
     */
    void onFinish();

    /**
     * 処理異常終了の通知.
     */
    void onError();
}
