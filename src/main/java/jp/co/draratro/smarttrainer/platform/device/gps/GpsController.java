/*
 * Declares controls for a GPS source: start, stop, reset and release, a sensor-reading sink, and
 * integer mode and rate settings.
 */
package jp.co.draratro.smarttrainer.platform.device.gps;

import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

public interface GpsController {
     void  start();

     void  stop();

     void  reset();

     void  release();

     void  setSink(SensorReading sensorReading);

     void  setMode(int mode);

     void  setRate(int rate);
}
