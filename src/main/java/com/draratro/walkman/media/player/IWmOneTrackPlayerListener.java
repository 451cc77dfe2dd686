/*
 * Events reach the listener only as primitive values; positions and buffer bounds are long in
 * onBufferingUpdated but int in onCurrentPosition.
 */
package com.draratro.walkman.media.player;

/**
 * Callbacks from the native player to WmOneTrackPlayerProxy's listener.
 */
interface IWmOneTrackPlayerListener {

    void onBufferingUpdated(long download_position, long buffered_from, long buffered_to,
            int bitrate, int percent, boolean warning);

    void onCompletion();

    void onCurrentPosition(int play_pos, int total_time);

    void onPlayError(int result);

    void onPrepared();
}
