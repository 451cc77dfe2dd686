package jp.co.draratro.smarttrainer.platform.notification;

import android.app.PendingIntent;

/**
 * 通知パラメータクラス
 */
public class NotificationSpec {
	/**
	 * Fixed at construction; showNotification uses it as the notification id.
	 */
	private final int id;
	private int smallIcon;
	private String contentTitle;
	private String contentText;
	private PendingIntent contentIntent;
	private long when;
	private String ticker;
	private boolean ongoing;
	private int number;
	/**
	 * コンストラクタ
	 * 
	 * @param id 通知ID
	 * @param smallIcon スモールアイコンリソースID
	 */
	public NotificationSpec(int id, int smallIcon) {
		// The title stays null here, so buildNotification returns null until setContentTitle is
		// called.
		this(id, smallIcon, null);
	}
	/**
	 * コンストラクタ
	 * 
	 * @param id 通知ID
	 * @param smallIcon スモールアイコンリソースID
	 * @param contentTitle コンテンツタイトル、省略可
	 */
	public NotificationSpec(int id, int smallIcon, String contentTitle) {
		// Every field gets an explicit value, so a fresh spec has no text, ticker or intent, a
		// time of 0 and is dismissible.
		this.id = id;
		setSmallIcon(smallIcon);
		setContentTitle(contentTitle);
		// 以下の項目は省略可能なので明示的に値をセットしておく
		setContentText(null);
		setContentIntent(null);
		setWhen(0);
		setTicker(null);
		setNumber(0);
		setOngoing(false);
	}
	/**
	 * Private, so the icon can only be chosen through a constructor.
	 */
	private void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}
	/**
	 * @return 通知ID
	 */
	public int getId() {
		return id;
	}
	/**
	 * 通知個数設定
	 * 
	 * @param number 通知個数
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * 時間セット
	 * 
	 * デフォルトは0。
	 * @param when UNIXエポック時間(ミリ秒単位)
	 */
	public void setWhen(long when) {
		// buildNotification passes this to the builder as is, with no conversion to the current
		// time.
		this.when = when;
	}
	/**
	 * 通知選択時のインテントセット
	 * 
	 * デフォルトはnull。
	 */
	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}
	/**
	 * コンテンツタイトルセット
	 * 
	 * コンストラクタでセット済みのため、基本的に使う必要なし
	 */
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	/**
	 * 解除不可設定
	 * 
	 * trueの場合、通知を解除できなくなる
	 */
	public void setOngoing(boolean ongoing) {
		// When true the user cannot swipe the notification away; cancelNotification still removes
		// it.
		this.ongoing = ongoing;
	}
	/**
	 * 通知選択時のインテントget
	 * 
	 * @return 通知選択時のインテント
	 */
	public PendingIntent getContentIntent() {
		return contentIntent;
	}
	/**
	 * コンテンツテキストセット
	 * 
	 * デフォルトはnull。
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	/**
	 * コンテンツタイトルget
	 * 
	 * @return コンテンツタイトル
	 */
	public String getContentTitle() {
		return contentTitle;
	}
	/**
	 * 通知時にティッカーとして表示する文字列セット
	 * 
	 * デフォルトはnull。
	 * 
	 * @param ticker ティッカーテキスト
	 */
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	/**
	 * @return コンテンツテキスト
	 */
	public String getContentText() {
		return contentText;
	}
	/**
	 * @return 時間：UNIXエポック時間(ミリ秒単位)
	 */
	public long getWhen() {
		return when;
	}
	/**
	 * @return スモールアイコンリソースID
	 */
	public int getSmallIcon() {
		return smallIcon;
	}
	/**
	 * @return 通知時にティッカーとして表示する文字列
	 */
	public String getTicker() {
		return ticker;
	}
	/**
	 * @return 解除不可設定
	 */
	public boolean isOngoing() {
		return ongoing;
	}
}
