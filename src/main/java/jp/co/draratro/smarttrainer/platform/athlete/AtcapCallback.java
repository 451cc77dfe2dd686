package jp.co.draratro.smarttrainer.platform.athlete;

// JNIの各種リスナーを一度にまとめるリスナー
public interface AtcapCallback {
	/**
	 * コマンド処理結果を通知
	 * @param command (int)コマンドのタイプ
	 * @param result (AtcapRx.CommandResult)コマンドの結果
	 */
	public void onCommandResult(int command, AtcapRx.CommandResult result);
	/**
	 * 非同期イベントの通知
	 * @param command (int)イベントのタイプ
	 * @param ev (AtcapRx.EventParam)非同期イベントのパラメータ
	 */
    public void onEvent(int command, AtcapRx.EventParam ev);
    /**
     * ライブラリから送信するデータを通知
     * @param buffer バイト配列形式のデータ
     */
    public void onSendData(byte[] buffer);
}
