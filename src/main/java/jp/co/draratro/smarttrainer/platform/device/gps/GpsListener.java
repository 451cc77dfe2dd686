package jp.co.draratro.smarttrainer.platform.device.gps;

/**
 * setSensorListener receives a GpsController; the other calls carry only state values.
 */
public interface GpsListener {
     void  stopSensor();

     void  setEnabled(int state,boolean enabled);

     void  setSensorListener(GpsController gpsController);
}
