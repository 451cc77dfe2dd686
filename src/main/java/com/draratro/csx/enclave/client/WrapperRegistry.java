/*
 * A registry that also records each bound interface's ApiId, keyed by the same interface class as
 * the implementation map.
 */
package com.draratro.csx.enclave.client;

import java.util.HashMap;

public class WrapperRegistry extends InterfaceRegistry<Api> {
	private final HashMap<Class<?>, ApiId> apiIds = new HashMap<Class<?>, ApiId>();

	public <T extends Api, S extends T> void bindApi(ApiId apiId, Class<T> apiType,  Class<S> implType) throws RegistrationException {
		// Binding runs first, so a rejected pair leaves no ApiId behind.
		bind(apiType, implType);
		apiIds.put(apiType, apiId);
	}

	public <T extends Api> ApiId getApiId(Class<T> apiType) {
		return apiIds.get(apiType);
	}
}
