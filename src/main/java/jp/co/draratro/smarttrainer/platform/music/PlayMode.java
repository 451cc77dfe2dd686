/*
 * Two play modes, Full and Chorus, with no behaviour attached here.
 */
package jp.co.draratro.smarttrainer.platform.music;

public enum PlayMode {
	Full,
	Chorus
}
