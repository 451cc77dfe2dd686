/*
 * Marks GPS event sources as sensor markers without adding methods.
 */
package jp.co.draratro.smarttrainer.platform.device.gps;

import jp.co.draratro.smarttrainer.platform.sensor.SensorMarker;

public interface GpsEventSource extends SensorMarker {
}
