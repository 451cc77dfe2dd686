/*
 * Methods an ApiRequest reports, fixed when a SimpleApiRequest is constructed.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

public enum HttpMethod {
    GET,
    POST,
    DELETE,
    CANCEL
}
