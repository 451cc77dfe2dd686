package com.draratro.csx.app.action;

import com.draratro.csx.info.Valued;

/**
 * スイッチの状態を表現する列挙型です。
 */
public enum SwitchState implements Valued {
	/** OFF の値。 */
	OFF(0),

	/** ON の値。 */
	ON(1);

	/**
	 * 列挙値を構築します。
	 * @param value 列挙値に対応する実値
	 */
	private SwitchState(Integer value) {
		// DeviceSettings.isAppSync stores these integers, so renumbering changes the values it
		// holds.
		this.value = value;
	}

	/**
	 * 実値
	 */
	private Integer value;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getValue() {
		return value;
	}
}
