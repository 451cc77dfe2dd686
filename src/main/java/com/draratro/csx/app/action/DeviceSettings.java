package com.draratro.csx.app.action;

import com.draratro.csx.info.Constraint;

/**
 * 端末の設定に関する情報を表現します。
 */
public class DeviceSettings {
	/**
	 * App同期スイッチの状態。
	 * <ul>
	 * <li>0: off</li>
	 * <li>1: on</li>
	 * </ul>
	 * @see SwitchState
	 */
	private Integer isAppSync = null;
	/**
	 * デバイスID。
	 */
	private String deviceId = null;

	/**
	 * App同期スイッチの状態。
	 * <ul>
	 * <li>0: off</li>
	 * <li>1: on</li>
	 * </ul>
	 * @param isAppSync App同期スイッチの状態
	 */
	public void setIsAppSync(Integer isAppSync) {
		// Accepts any Integer here; only 0 (OFF) and 1 (ON) match the SwitchState constraint on
		// the getter.
		this.isAppSync = isAppSync;
	}

	/**
	 * デバイスID。
	 * @param deviceId デバイスID。パターン：^[0-9a-zA-Z-_]{1,255}$
	 */
	public void setDeviceId(String deviceId) {
		// Not checked here; the getter's pattern allows 1 to 255 letters, digits, hyphens or
		// underscores.
		this.deviceId = deviceId;
	}

	/**
	 * デバイスID。
	 * @return deviceId
	 * @see #setDeviceId(String)
	 */
	@Constraint(required = true, pattern = "^[0-9a-zA-Z-_]{1,255}$")
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * App同期スイッチの状態。
	 * OFF, ONの値が有効です。
	 * @return isAppSync App同期スイッチの状態
	 * @see SwitchState
	 */
	@Constraint(valueType = SwitchState.class)
	public Integer getIsAppSync() {
		return isAppSync;
	}
}
