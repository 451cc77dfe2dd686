package jp.co.draratro.smarttrainer.platform.sync;

public class ServerUrls {
	/**
	 * The one setting that points every server address of the app at this machine: the root of the
	 * service stand-in (stubs/java/standin/ServiceStandIn.java), from the system property
	 * "btrainer.server". The addresses that the code names are asked there as root + host + path.
	 */
	public static String getServerRoot() {
		String root = System.getProperty("btrainer.server", "http://127.0.0.1:8680/");
		return root.endsWith("/") ? root : root + "/";
	}

	/**
	 * The address that stands on this machine for the given one, e.g. "https://host/a?b" gives
	 * root + "host/a?b". An address already there is returned as it is.
	 */
	public static String onServer(String url) {
		String root = getServerRoot();
		int scheme = url.indexOf("://");
		if (url.startsWith(root) || scheme < 0) {
			return url;
		}
		return root + url.substring(scheme + 3);
	}

	public static String getBaseUrl() {
		return onServer("https://api1.service.example/");
	}

	public static String getAlgebraUrl() {
		return onServer("https://api2.service.example/algebra/");
	}

	public static String getSettingsUrl() {
		return onServer("https://api3.service.example/settings/home");
	}

	/**
	 * Same path as the tail of getSettingsUrl; change both together.
	 */
	public static String getSettingsPath() {
		return "settings/home";
	}

}
