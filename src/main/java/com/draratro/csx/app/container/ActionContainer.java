package com.draratro.csx.app.container;

import com.draratro.csx.app.analytics.info.ContentsInfo;

/**
 * アクションを表現するコンテナ情報です。
 * @param <SERVICEINFO_CLASS> サービス情報
 * @param <ACTION_CLASS> アクション
 * @param <CONTENTS_CLASS> コンテンツ情報
 */
public class ActionContainer<SERVICEINFO_CLASS, ACTION_CLASS, CONTENTS_CLASS extends ContentsInfo<?>>
	extends
	LocalizedDeviceInfo {
	/**
	 * サービス情報
	 */
	private SERVICEINFO_CLASS serviceInfo = null;
	/**
	 * アクション
	 */
	private ACTION_CLASS action = null;
	/**
	 * コンテンツ情報
	 */
	private CONTENTS_CLASS contents = null;

	/**
	 * コンテンツ情報を設定します。
	 * @param contents コンテンツ情報
	 */
	public void setContents(CONTENTS_CLASS contents) {
		// Contents stay null until set; no default is created.
		this.contents = contents;
	}

	/**
	 * サービス情報。
	 * @param serviceInfo サービス情報
	 */
	public void setServiceInfo(SERVICEINFO_CLASS serviceInfo) {
		// ContentAction binds this to DeviceSettings, so every action carries deviceId and the app
		// sync switch here.
		this.serviceInfo = serviceInfo;
	}

	/**
	 * アクション。
	 * @param action アクション
	 */
	public void setAction(ACTION_CLASS action) {
		// The action payload type differs per subclass: EventInfo, ViewingInfo, or plain Object.
		this.action = action;
	}

	/**
	 * アクション。
	 * @return アクション
	 * @see #setAction(Object)
	 */
	public ACTION_CLASS getAction() {
		return action;
	}

	/**
	 * コンテンツ情報。
	 * @return コンテンツ情報
	 */
	public CONTENTS_CLASS getContents() {
		return contents;
	}

	/**
	 * サービス情報。
	 * @return サービス情報
	 * @see #setServiceInfo(Object)
	 */
	public SERVICEINFO_CLASS getServiceInfo() {
		return serviceInfo;
	}

}
