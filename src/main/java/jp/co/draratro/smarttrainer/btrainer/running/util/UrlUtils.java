package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.net.Uri;

public class UrlUtils {

	/**
	 * 指定したURLがHTTPSかどうかを返却
	 * @param url
	 * @return true:HTTPSの場合
	 */
	public static boolean isHttpsUrl(String url) {

		Uri parse = Uri.parse(url);
		if (parse != null) {
			// The scheme comparison is case-sensitive, so a scheme in upper case returns false.
			if ("https".equals(parse.getScheme())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定したURLがHttpsかどうかと指定したホスト名が含まれているか
	 *
	 * @param url
	 * @param hostName
	 * @return true：HTTPSかつhostNameで終わる場合
	 */
	public static boolean isHttpsUrlForHost(String hostName, String url) {

		Uri parse = Uri.parse(url);
		if (parse != null) {
			if ("https".equals(parse.getScheme())) {
				String host = parse.getHost();
				// This matches hostName itself or a subdomain of it at a dot boundary, so any
				// subdomain passes.
				if (host.equals(hostName) || host.endsWith(hostName.startsWith(".") ? hostName : "." + hostName)) {
					return true;
				}
			}
		}
		return false;
	}
}
