/*
 * Maps interface classes to concrete implementation classes and checks both sides before storing a
 * pair. Subclasses can extend binding through onBind, which runs after the checks and before the
 * pair is stored.
 */
package com.draratro.csx.enclave.client;

import java.lang.reflect.Modifier;
import java.util.HashMap;

public class InterfaceRegistry<I> {
	protected HashMap<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();

	/**
	 * Rejects interfaces and abstract, anonymous and enum classes.
	 */
	private <T extends I> boolean isConcreteClass(Class<T> type) {
		if (type.isInterface()) {
			return false;
		} else if (Modifier.isAbstract(type.getModifiers())) {
			return false;
		} else if (type.isAnonymousClass()) {
			return false;
		} else if (type.isEnum()) {
			return false;
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	public <T extends I, S extends T> Class<S> getImplementation(Class<T> apiType) {
		// Null when the interface was never bound. Binding the same interface again replaces its
		// implementation.
		return (Class<S>)implementations.get(apiType);
	}

	public <T extends I, S extends T> void bind(Class<T> apiType, Class<S> implType) throws RegistrationException {
		if (!apiType.isInterface()) {
			throw new RegistrationException(apiType.getName() + " is not interface");
		} else if (!isConcreteClass(implType)) {
			throw new RegistrationException(implType.getName() + " is not concrete class");
		}

		onBind(apiType, implType);
		implementations.put(apiType, implType);
	}

	/**
	 * No-op by default. A subclass can record extra data for each binding here.
	 */
	protected <T extends I, S extends T> void onBind(Class<T> apiType, Class<S> implType) {

	}
}
