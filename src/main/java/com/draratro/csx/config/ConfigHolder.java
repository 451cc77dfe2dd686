package com.draratro.csx.config;

import java.util.Map;

/**
 * {@link ConfigHolder} holds default values for file/sensor data objects
 * and can fetch specific keys by means of {@link #get(String)}. Keys are
 * <code>"fileSize"</code> and <code>"sensorDataSize"</code>.
 */
public final class ConfigHolder {

    public static final Map<String, Object> DEFAULTS = new DefaultConfigMap();

    /**
     * Gets the value of a specific key.
     *
     * @param key
     *            key of the value.
     * @return value for the key.
     */
    public static Object get(String key) {
        // Returns null for any key other than the two listed. DEFAULTS is a shared mutable map, so
        // a change made through it is seen by every caller.
        return DEFAULTS.get(key);
    }
}
