/*
 * Fills a string-keyed map from the numeric codes "0" to "5" to the ConnectionType labels, so "3"
 * gives "Wifi" and "5" gives "LTE".
 */
package com.draratro.csx.info;

import java.util.HashMap;

// Maps numeric codes to connection type labels.
class ConnectionTypeMap extends HashMap<String, String> {

	ConnectionTypeMap() {
		super();
		this.put("0", ConnectionType.UNKNOWN.getValue());
		this.put("1", ConnectionType.OFFLINE.getValue());
		this.put("2", ConnectionType.WIRED.getValue());
		this.put("3", ConnectionType.WIFI.getValue());
		this.put("4", ConnectionType.THREEG.getValue());
		this.put("5", ConnectionType.LTE.getValue());

	}
}
