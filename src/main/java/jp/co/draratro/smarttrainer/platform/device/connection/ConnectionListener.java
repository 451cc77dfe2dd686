package jp.co.draratro.smarttrainer.platform.device.connection;

/**
 * 接続リスナー。
 * 
 *
 */
public abstract interface ConnectionListener {
	/**
	 * 接続失敗通知。
	 * @param accessory アクセサリ情報(null 可)
	 * @param deviceAdress デバイスアドレス文字列(MAC Address等)
	 */
	public abstract void onConnectFailed(String accessory, String deviceAdress);

	/**
	 * 切断通知。
	 * @param accessory アクセサリ情報(null 可)
	 * @param deviceAdress デバイスアドレス文字列(MAC Address等)
	 */
	public abstract void onConnectionLost(String accessory, String deviceAdress);

	/**
	 * 接続通知。
	 * @param accessory アクセサリ情報(null 可)
	 * @param deviceAdress デバイスアドレス文字列(MAC Address等)
	 */
	public abstract void onConnected(String accessory, String deviceAdress);
}
