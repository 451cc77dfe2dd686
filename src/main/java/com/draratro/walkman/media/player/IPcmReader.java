package com.draratro.walkman.media.player;

/**
 * Reads the decoded PCM data of a player.
 */
public interface IPcmReader {

    /**
     * Reads up to length bytes into buffer and returns the count read.
     */
    int read(byte[] buffer, int length) throws MediaErrorException;

    /**
     * Turns the player's own audio output on or off.
     */
    void setEnable(boolean isEnable) throws MediaErrorException;
}
