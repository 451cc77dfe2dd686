/*
 * Labels the client platforms sending logs. Each label comes from getLabel, and getValue returns
 * the same string.
 */
package com.draratro.csx.info;

/**
 * Platform labels.
 */
public enum Platform implements Valued {

	UNKNOWN("Unknown"),
	BD_RECORDER("BD_Recorder"),
	SOCIAL_TV("SocialTV"),
	SMASH("SMASH"),
	ARIAKE("ARIAKE"),
	BRAVIA_FY15("BraviaFY15"),
	BRAVIA_BI("BraviaBI"),
	SPOT("SPOT"),
	VEDETT("VEDETT"),
	PC_WITH_NASNE("PCWithNasne"),
	SONGPAL("SongPal");

	private String label;

	private Platform(String label) {
		this.label = label;
	}

	/**
	 * Returns the same label as getLabel.
	 */
	@Override
	public Object getValue() {
		// Typed as Object to match Valued, so code needing a String calls getLabel; both give
		// "BraviaFY15" for BRAVIA_FY15.
		return this.getLabel();
	}

	public String getLabel() {
		return label;
	}
}
