/*
 * Maps the string codes "0" to "6" to LocationType labels in declaration order, so a numeric code
 * read as text finds its label.
 */
package com.draratro.csx.info;

import java.util.HashMap;

// Maps numeric codes to location type labels.
class LocationTypeMap extends HashMap<String, String> {

	LocationTypeMap() {
		super();
		this.put("0", LocationType.UNKNOWN.getValue());
		this.put("1", LocationType.PRIVATE.getValue());
		this.put("2", LocationType.COUNTRY.getValue());
		this.put("3", LocationType.POSTCODE.getValue());
		// For example, key "4" yields "Coordinate-WGS84-GPS".
		this.put("4", LocationType.COORDINATE_WGS84_GPS.getValue());
		this.put("5", LocationType.COORDINATE_WGS84_MOBILEPHONECELLS.getValue());
		this.put("6", LocationType.COORDINATE_WGS84_OTHER.getValue());

	}
}
