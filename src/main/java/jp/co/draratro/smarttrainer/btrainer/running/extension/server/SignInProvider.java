package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

/**
 *
 * Sign in providers.
 *
 *
 */
public enum SignInProvider {

	/** SEN sign-in */
	SEN,

	/** Facebook sign-in */
	Facebook,

	/** Google sign-in */
	Google
}
