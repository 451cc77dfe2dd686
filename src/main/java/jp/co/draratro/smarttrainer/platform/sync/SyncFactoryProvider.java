/*
 * Creates the factory on the first request and returns that same instance on later calls.
 */
package jp.co.draratro.smarttrainer.platform.sync;

public class SyncFactoryProvider {
	private static SyncFactory factory;
	public static SyncFactory getFactory() {
		if (factory == null) {
			factory = new EnclaveSessionManager();
		}

		return factory;
	}
}
