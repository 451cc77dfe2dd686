package com.draratro.csx.http.mime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL, escaping reserved characters.
 */
public final class UrlBuilder {

    private String url;
    private StringBuilder path;
    private StringBuilder query;

    /**
     * Initializes and creates a UrlBuilder.
     *
     * @param serviceUrl The root URL, used as the start of the URL.
     */
    public UrlBuilder(String serviceUrl) {
        // Trailing slashes are removed so segments join with exactly one slash.
        while (serviceUrl.endsWith("/")) {
            serviceUrl = serviceUrl.substring(0, serviceUrl.length() - 1);
        }
        path = new StringBuilder(serviceUrl);
        // Every parameter ends with "&", and build drops the last character. With no parameters
        // that removes the "?" itself.
        query = new StringBuilder("?");
        url = null;
    }

    private String encode(String value) {
        String encoded;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not expected to run.
            throw new RuntimeException("Failed to URLEncoder.encode(" + value + ", UTF-8)", e);
        }
        // URLEncoder leaves "*" unescaped and turns spaces into "+". Here "*" is escaped as well,
        // and spaces become "%20" so they stay spaces in path segments.
        return encoded.replace("*", "%2A").replace("+", "%20");
    }

    /**
     * Adds a segment of the URL path. Leading and trailing slashes of the
     * segment are removed.
     *
     * @param value The segment to add.
     */
    public UrlBuilder addPathSegment(String value) {
        if (value != null && value.length() > 0) {
            // Only outer slashes are stripped. Inner ones are encoded as %2F, so "/a/b/" becomes
            // one segment, "a%2Fb".
            while (value.endsWith("/")) {
                value = value.substring(0, value.length() - 1);
            }
            while (value.startsWith("/")) {
                value = value.substring(1, value.length());
            }
            path.append("/");
            path.append(encode(value));
        }
        return this;
    }

    /**
     * Adds a query parameter to the final URL.
     *
     * @param key The query parameter name.
     * @param value The value of the parameter. Values are convered to
     *              strings via toString().
     */
    public UrlBuilder addQueryParam(String key, Object value) {
        if (key != null && key.length() > 0 && value != null) {
            query.append(encode(key));
            query.append("=");
            query.append(encode(value.toString()));
            query.append("&");
        }
        return this;
    }

    /**
     * Builds the URL.
     *
     * @return The encoded and escaped URL.
     */
    public String build() {
        // Built once and cached. Later additions do not change the result.
        if (url == null) {
            String encodedQuery = query.substring(0, query.length() - 1);
            url = path.append(encodedQuery).toString();
        }
        return url;
    }

}
