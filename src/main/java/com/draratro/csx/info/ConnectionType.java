/*
 * Gives each network connection state a readable label, which getValue returns; the codeMap field
 * ties numeric codes to these labels.
 */
package com.draratro.csx.info;

import java.util.Map;

/**
 * Connection type labels.
 */

public enum ConnectionType implements Valued {

	UNKNOWN("Unknown"),
	OFFLINE("Offline"),
	WIRED("Wired"),
	WIFI("Wifi"),
	THREEG("3G"),
	LTE("LTE");


	/**
	 * Built after the constants exist, because enum constants are initialized before other static
	 * fields.
	 */
	private static Map<String, String> codeMap = new ConnectionTypeMap();

	private String label;

	private ConnectionType(String label) {
		this.label = label;
	}

	@Override
	public String getValue() {
		return label;
	}


}
