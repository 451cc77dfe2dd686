/*
 * Empty marker interface implemented by the service, its controller and its handler.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

public interface SensorMarker {
}
