package com.draratro.csx.app.device;

import com.draratro.csx.info.Constraint;
import com.draratro.csx.app.log.LogEvent;

/**
 * デバイス関連の情報の定義
 */
public class DeviceInfo extends LogEvent {
	/** manufacturer。 */
	private String manufacturer = null;

	/** hardType。 */
	private String hardType = null;

	/** hardModel。 */
	private String hardModel = null;

	/** OS名。 */
	private String os = null;
	/** OSバージョン。 */
	private String osVersion = null;

	/** software。 */
	private String software = null;

	/** softwareVersion。 */
	private String softwareVersion = null;

	/**
	 * 端末のメーカ名を設定します。
	 * @param manufacturer 端末のメーカ名
	 */
	public void setManufacturer(String manufacturer) {
		// None of the device fields is required; when set, each follows the same space pattern and
		// the 1 to 128 limit.
		this.manufacturer = manufacturer;
	}

	/**
	 * 端末のハードウェアタイプを設定します。
	 * 例 ：41xx
	 * @param hardType 端末のハードウェアタイプ
	 */
	public void setHardType(String hardType) {
		// 41xx only shows a shape; the getter allows any value of 1 to 128 without a leading or
		// trailing space.
		this.hardType = hardType;
	}

	/**
	 * 端末の型番を設定します。
	 * 例 ：AS＃＃
	 * @param hardModel 端末の型番
	 */
	public void setHardModel(String hardModel) {
		this.hardModel = hardModel;
	}

	/**
	 * 端末のOS名を設定します。
	 * @param os 端末のOS名
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * 端末のOSバージョンを設定します。
	 * @param osVersion 端末のOSバージョン
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * 端末のソフトウェア名を設定します。
	 * @param software software
	 */
	public void setSoftware(String software) {
		this.software = software;
	}

	/**
	 * 端末のソフトウェアバージョンを設定します。
	 * @param softwareVersion 端末のソフトウェアバージョン。
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}


	/**
	 * 端末のメーカ名。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return manufacturer 端末のメーカ名
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getManufacturer() {
		// The pattern rejects a leading or trailing space: 'A' and 'X Y' pass, ' X' and 'X ' fail.
		// Only the space character is tested, so a leading tab passes.
		return manufacturer;
	}

	/**
	 * 端末のハードウェアタイプ。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return hardType 端末のハードウェアタイプ
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getHardType() {
		// The same pattern repeats on every device getter, so changing the rule means editing all
		// seven.
		return hardType;
	}

	/**
	 * 端末の型番。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return hardModel 端末の型番
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getHardModel() {
		return hardModel;
	}

	/**
	 * 端末のOS名。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return os 端末のOS名
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getOs() {
		return os;
	}

	/**
	 * 端末のOSバージョン。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return osVersion 端末のOSバージョン。
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * 端末のソフトウェア名。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return software 端末のソフトウェア名
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getSoftware() {
		return software;
	}

	/**
	 * 端末のソフトウェアバージョン。
	 * <p>
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * </p>
	 * @return softwareVersion 端末のソフトウェアバージョン
	 */
	@Constraint(pattern = "(^[^ ]$)|(^[^ ].*[^ ]$)",
			maximum = 128L,
			minimum = 1L)
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogVersion() {
		// Overrides LogEvent's 1.0; LocalizedDeviceInfo overrides again with 1.2, so the deepest
		// class decides.
		return "1.1"; // DON'T CHANGE this line
	}

}
