package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

/**
 * Receives the result of one lookup of {@link IxdavanClient}.
 */
public interface LookupCallback {
    void onError(FetchError errorCode, Query query);

    void onResult(byte[] data, Query query);
}
