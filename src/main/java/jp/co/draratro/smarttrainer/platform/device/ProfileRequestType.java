/*
 * Kinds of profile request: asking for a profile, sending one, or an encryption key.
 */
package jp.co.draratro.smarttrainer.platform.device;

public enum ProfileRequestType {
	REQUEST_PROFILE,
	SEND_PROFILE,
	ENCRYPTION_KEY
}
