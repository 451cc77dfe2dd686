/*
 * Plain holder for the four status codes. Each code starts at -1 until its setter runs, and the
 * setters store any value as given.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

public class SensorStatusImpl implements SensorStatus {

    /**
     * -1 marks a code not yet set. The service's onCreate sets the GPS and location codes right
     * after creating this object, so only the sensor and accuracy codes keep -1 until something
     * sets them.
     */
    private int gpsStatus = -1;
    private int locationStatus = -1;
    private int sensorStatus = -1;
    private int accuracyStatus = -1;

    @Override
    public void setGpsStatus(int status) {
        this.gpsStatus = status;
    }

    @Override
    public void setLocationStatus(int status) {
        this.locationStatus = status;
    }

    @Override
    public void setSensorStatus(int status) {
        this.sensorStatus = status;
    }

    @Override
    public int getGpsStatus() {
        return this.gpsStatus;
    }

    @Override
    public int getLocationStatus() {
        return this.locationStatus;
    }

    @Override
    public int getSensorStatus() {
        return this.sensorStatus;
    }

    @Override
    public void setAccuracyStatus(int status) {
        this.accuracyStatus = status;
    }

    @Override
    public int getAccuracyStatus() {
        return this.accuracyStatus;
    }

}
