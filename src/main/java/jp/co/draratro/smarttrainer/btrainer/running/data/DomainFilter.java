package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides logic to match URL for trusted domains.
 */
public class DomainFilter {
    private static String RDOMAINS_KEY = "RDomains";

    private List<String> defaultDomains = Arrays.asList(
            "sonyentertainmentnetwork.com",
            "facebook.com",
            "runkeeper.com",
            "csxdev.com",
            "ndmdhs.com",
            "google.",
            "youtube.");

    private List<String> customDomains = new ArrayList<String>();

    /**
     * Constructor.
     */
    public DomainFilter() {
    }

    /**
     * Parse the domains from the string value.
     * @param str - String with domains.
     * @return true if operation succeeds.
     */
    public boolean parseDomains(String str) {
        boolean result = true;
        if (str != null && !str.isEmpty()) {
            try {
                customDomains.clear();
                JSONObject json = new JSONObject(str);
                JSONArray jArray = json.getJSONArray(RDOMAINS_KEY);
                for (int i = 0; i < jArray.length(); ++i) {
                    customDomains.add(jArray.getString(i));
                }
            } catch (JSONException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Test if the URL host matches the custom domains, or the default ones when none are set.
     * @param url - URL.
     * @return true if the host matches a domain.
     */
    public boolean matchesDomain(String url) {
        boolean result = false;
        if (url != null && !url.isEmpty()) {
            List<String> list = customDomains != null && !customDomains.isEmpty() ? customDomains : defaultDomains;
            try {
                URL aURL = new URL(url);
                String host = aURL.getHost();
                for (String item : list) {
                    if (hostMatches(host, item)) {
                        result = true;
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                // Malformed URLs never match.
            }
        }
        return result;
    }

    /**
     * Test if the host belongs to the domain. A domain ending with a dot names
     * a leading label (any top-level domain), otherwise the whole domain name.
     * @param host - URL host.
     * @param domain - domain entry.
     * @return true if the host belongs to the domain.
     */
    private static boolean hostMatches(String host, String domain) {
        if (domain.endsWith(".")) {
            // The label is followed by a top-level domain, or by a short second-level domain
            // under a two-letter country code, as in "www.google.co.jp".
            int dot = host.lastIndexOf('.');
            if (dot < host.length() - 1 && labelMatches(host.substring(0, dot + 1), domain)) {
                return true;
            }
            int second = dot > 0 ? host.lastIndexOf('.', dot - 1) : -1;
            return host.length() - dot - 1 == 2 && dot - second - 1 <= 3
                    && labelMatches(host.substring(0, second + 1), domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean labelMatches(String rest, String domain) {
        return rest.equals(domain) || rest.endsWith("." + domain);
    }
}
