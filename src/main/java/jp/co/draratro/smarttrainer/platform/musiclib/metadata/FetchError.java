/*
 * Failure kinds reported to a LookupCallback when a cover lookup yields no image.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

public enum FetchError {

    DATA_NOT_FOUND,
    SERVER_ERROR,
    NETWORK_ERROR,
}
