package jp.co.draratro.smarttrainer.platform.device.gps;

/**
 * onCommand receives a GpsController; the other callbacks carry only state values.
 */
public interface GpsListener {
     void  onReady();

     void  setEnabled(int state,boolean enabled);

     void  onCommand(GpsController gpsController);
}
