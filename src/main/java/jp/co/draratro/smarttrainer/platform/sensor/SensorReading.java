/*
 * Abstract base for readings handed to listeners; each subclass supplies one integer value.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

public abstract class SensorReading {
    public abstract int getValue();
}
