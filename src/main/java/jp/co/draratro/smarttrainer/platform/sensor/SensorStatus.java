/*
 * Read and write access to four integer codes, for GPS, location, sensors and accuracy. The
 * service and its helpers update the GPS and location codes as events arrive.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

public interface SensorStatus {

    public abstract void setGpsStatus(int status);

    public abstract void setLocationStatus(int status);

    public abstract void setSensorStatus(int status);

    public abstract int getGpsStatus();

    public abstract int getLocationStatus();

    public abstract int getSensorStatus();

    public abstract void setAccuracyStatus(int status);

    public abstract int getAccuracyStatus();

}
