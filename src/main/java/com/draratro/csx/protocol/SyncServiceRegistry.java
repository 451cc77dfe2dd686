/*
 * Eager singleton mapping origin names to service instances. All six services are built in the
 * constructor during class initialization.
 */
package com.draratro.csx.protocol;

import java.util.HashMap;
import java.util.Map;

public class SyncServiceRegistry {
    private static SyncServiceRegistry INSTANCE = new SyncServiceRegistry();

    private Map<String, SyncService2> services;

    private SyncServiceRegistry() {
        services = new HashMap<String, SyncService2>();
        services.put("sessions", new com.draratro.csx.sync.api.SessionsEndpoint());
        services.put("databags", new com.draratro.csx.databag.client.DataBagApiClient());
        services.put("properties.service", new com.draratro.csx.sync.api.PropertiesEndpoint("service"));
        services.put("properties.secure", new com.draratro.csx.sync.api.PropertiesEndpoint("secure"));
        services.put("properties.shared", new com.draratro.csx.sync.api.PropertiesEndpoint("shared"));
        services.put("files", new com.draratro.csx.sync.api.FileEndpoint());
    }

    /**
     * Calling this empty static method forces class initialization, so the instance and every
     * service are built at a time the caller chooses.
     */
    public static void warmUp() {

    }

    public static SyncServiceRegistry getInstance() {
        return INSTANCE;
    }

    public SyncService2 getService(final String origin) {
        // An unknown or partial name gives null. For example, "properties" alone finds nothing,
        // since only the three dotted properties keys exist.
        return services.get(origin);
    }

}
