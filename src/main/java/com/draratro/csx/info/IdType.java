/*
 * Labels the kinds of user identifier; the labels mostly differ from the constant names, e.g.
 * DEVICE_ID gives "DeviceID".
 */
package com.draratro.csx.info;

/**
 * The type to identify users.
 */

public enum IdType implements Valued {

	CSXGID("CSXGID"),
	DEVICE_ID("DeviceID"),
    ANONYMOUS("Anonymous"),
	CSXGUID("CSXGUID");

	private String label;

	private IdType(String label) {
		this.label = label;
	}

	@Override
	public String getValue() {
		return label;
	}
}
