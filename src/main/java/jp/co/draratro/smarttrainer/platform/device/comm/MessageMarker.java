/*
 * Declares an empty marker interface with no methods.
 */
package jp.co.draratro.smarttrainer.platform.device.comm;

public interface MessageMarker {
}
