package com.draratro.csx.app.action.event;

import com.draratro.csx.info.Constraint;

/**
 * 視聴画面を表現します。
 */
public class ViewingInfo {
	/**
	 * 現在のコンテンツ。
	 */
	private String current = null;
	/**
	 * 直前のコンテンツ。
	 */
	private String previous = null;
	/**
	 * 直前の滞在時間。
	 */
	private Long previousViewingTime = null;

	/**
	 * 直前の滞在時間。
	 * @param previousViewingTime 直前の滞在時間
	 */
	public void setPreviousViewingTime(Long previousViewingTime) {
		this.previousViewingTime = previousViewingTime;
	}

	/**
	 * 現在のコンテンツ。 デバイスで保持している画面マスタの画面IDを設定します。
	 * @param current 現在のコンテンツ。
	 */
	public void setCurrent(String current) {
		// Screen ID from the device's screen master; the getter makes it required, 1 to 64 bytes.
		this.current = current;
	}

	/**
	 * 直前のコンテンツ。 デバイスで保持している画面マスタの画面IDを設定します。
	 * @param previous 直前のコンテンツ。
	 */
	public void setPrevious(String previous) {
		this.previous = previous;
	}

	/**
	 * 現在のコンテンツ。
	 * <dl>
	 * <dt>max</dt>
	 * <dd>64バイト</dd>
	 * <dt>min</dt>
	 * <dd>1バイト</dd>
	 * </dl>
	 * @return current 現在のコンテンツ。
	 * @see #setCurrent(String)
	 */
	@Constraint(required = true, minimum = 1L, maximum = 64L)
	public String getCurrent() {
		return current;
	}

	/**
	 * 直前のコンテンツ。
	 * <dl>
	 * <dt>max</dt>
	 * <dd>64バイト</dd>
	 * <dt>min</dt>
	 * <dd>1バイト</dd>
	 * </dl>
	 * @return previous 直前のコンテンツ。
	 * @see #setPrevious(String)
	 */
	@Constraint(minimum = 1L, maximum = 64L)
	public String getPrevious() {
		// Unlike current, not marked required, so it may stay null, for example when no screen
		// came before.
		return previous;
	}

	/**
	 * 直前の滞在時間。
	 * <dl>
	 * <dt>min</dt>
	 * <dd>0</dd>
	 * <dt>max</dt>
	 * <dd>Long の 最大値</dd>
	 * </dl>
	 * @return previousViewingTime 直前の滞在時間。
	 * @see #setPreviousViewingTime(Long)
	 */
	@Constraint(minimum = 0L, maximum = Long.MAX_VALUE)
	public Long getPreviousViewingTime() {
		// Optional; when set it must be 0 or more, up to Long.MAX_VALUE.
		return previousViewingTime;
	}

}
