package com.draratro.csx.app.container;

import com.draratro.csx.info.Constraint;
import com.draratro.csx.app.device.DeviceInfo;

/**
 * 言語コードを持つデバイス情報を表現します。
 */
public class LocalizedDeviceInfo extends DeviceInfo {

	/**
	 * 3文字の言語コード。設定値：末尾に半角スペースなしの3文字。Ex :「jpn」、「eng」
	 */
	private String languageCode = null;

	/**
	 * 言語コードを設定します。
	 * @param languageCode 言語コード
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * 3文字の言語コード。 設定値：末尾に半角スペースなしの3文字。Ex :「jpn」、「eng」
	 * @return languageCode 言語コード
	 */
	@Constraint(pattern = "^[a-z]{3}$")
	public String getLanguageCode() {
		// Only three lowercase letters match: 'jpn' passes, while 'JPN', 'ja' and 'jpn ' fail. Not
		// marked required.
		return languageCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogVersion() {
		// This is the deepest override, so container-based actions report 1.2.
		return "1.2"; // DON'T CHANGE this line
	}
}
