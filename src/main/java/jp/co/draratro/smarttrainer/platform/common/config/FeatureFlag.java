/*
 * Reports a single feature switch that is fixed off: isEnabled returns false on every call.
 */
package jp.co.draratro.smarttrainer.platform.common.config;

public class FeatureFlag {
	public static boolean isEnabled() {
		return false;
	}
}
