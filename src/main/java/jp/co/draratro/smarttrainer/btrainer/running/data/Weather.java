/*
 * Weather conditions from NONE to NIGHT, in declaration order.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public enum Weather {
    NONE,
    SUNNY,
    OCCASIONALLY_CLOUDY,
    CLOUDY,
    RAINY,
    NIGHT
}
