/*
 * Declares an empty marker interface with no methods.
 */
package jp.co.draratro.smarttrainer.platform.device.tempo;

public interface TempoMarker {
}
