package jp.co.draratro.smarttrainer.platform.sync;

public class ServerUrls {
	public static String getBaseUrl() {
		return "https://api1.service.example/";
	}

	public static String getAlgebraUrl() {
		return "https://api2.service.example/algebra/";
	}

	public static String getSettingsUrl() {
		return "https://api3.service.example/settings/home";
	}

	/**
	 * Same path as the tail of getSettingsUrl; change both together.
	 */
	public static String getSettingsPath() {
		return "settings/home";
	}

}
