/*
 * Seeds the shared defaults with fileSize and sensorDataSize, stored as Long values.
 */
package com.draratro.csx.config;

import java.util.concurrent.ConcurrentHashMap;

final class DefaultConfigMap extends ConcurrentHashMap<String, Object> {

    DefaultConfigMap() {
        put("fileSize", 52428800L);
        put("sensorDataSize", 5242880L);
    }
}
