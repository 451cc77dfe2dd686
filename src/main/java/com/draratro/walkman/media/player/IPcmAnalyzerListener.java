/*
 * Receives fractional progress updates, then an error code with the tTone result bytes.
 */
package com.draratro.walkman.media.player;

public interface IPcmAnalyzerListener {
    void onProgress(float progress);

    void onComplete(int errorCode, byte[] tTone);

}
