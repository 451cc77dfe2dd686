package jp.co.draratro.smarttrainer.platform.device.gps;

/**
 * setSensorListener receives a GpsController; the other calls carry only state values.
 */
public interface GpsListener {
     void  stopSensor();

     void  startSensor(int sensors,boolean enabled);

     void  setSensorListener(GpsController gpsController);
}
