/*
 * Labels the ways a location can be given; the coordinate kinds use hyphenated labels such as
 * "Coordinate-WGS84-GPS".
 */
package com.draratro.csx.info;

import java.util.Map;

/**
 * Location type labels.
 */

public enum LocationType implements Valued {

	UNKNOWN("Unknown"),
	PRIVATE("Private"),
	COUNTRY("Country"),
	POSTCODE("Postcode"),
	COORDINATE_WGS84_GPS("Coordinate-WGS84-GPS"),
	COORDINATE_WGS84_MOBILEPHONECELLS("Coordinate-WGS84-MobilePhoneCells"),
	COORDINATE_WGS84_OTHER("Coordinate-WGS84-Other");


	/**
	 * Created after all constants, so the map's getValue calls see fully built labels.
	 */
	private static Map<String, String> codeMap = new LocationTypeMap();

	private String label;

	private LocationType(String label) {
		this.label = label;
	}

	@Override
	public String getValue() {
		return label;
	}

}
