/*
 * Marker interface with no methods, implemented by MusicPlayerProxy.
 */
package jp.co.draratro.smarttrainer.platform.music;

public interface MusicPlayerControl {
}
