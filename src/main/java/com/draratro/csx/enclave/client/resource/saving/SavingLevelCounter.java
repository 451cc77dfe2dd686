package com.draratro.csx.enclave.client.resource.saving;

/**
 * Lives outside SavingLevel because enum constructors cannot use the enum's own static fields.
 */
class SavingLevelCounter {
	static int next = 0;
}
