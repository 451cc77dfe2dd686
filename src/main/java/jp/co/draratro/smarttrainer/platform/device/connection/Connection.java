package jp.co.draratro.smarttrainer.platform.device.connection;

/**
 * 
 * 接続ハンドルインターフェース。
 * 
 *
 */
public abstract interface Connection {
	/**
	 * 接続リスナー登録。
	 * @param listener ConnectionListener
	 */
	public abstract void setListener(ConnectionListener listener);

	/**
	 * データオブザーバー登録。
	 * 
	 * @param dataListener DataListener
	 */
	public abstract void setDataListener(DataListener dataListener);

	/**
	 * アクセサリ接続状態チェック。
	 * @param accessory アクセサリ情報(null 可)
	 * @return boolean true:接続済み, false:接続してない
	 */
	public abstract boolean isConnectedTo(String accessory);

	/**
	 * アクセサリ接続開始。
	 * 
	 * null の場合は接続開始という意味ではなく、 
	 * デバイスから接続を待ち受けるという処理になる。
	 * 
	 * @param accessory アクセサリ情報(null 可)
	 */
	public abstract void connect(String accessory);

	/**
	 * データ送信。
	 * @param data byte[]
	 */
	public abstract void write(byte[] data);

	/**
	 * アクセサリ接続切断。
	 * @param accessory アクセサリ情報
	 */
	public abstract void disconnect(String accessory);

	/**
	 * 接続状態チェック。
	 * @return boolean true:接続中, false:切断中
	 */
	public abstract boolean isConnected();
}
