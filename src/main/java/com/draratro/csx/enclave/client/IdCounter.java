/*
 * Holds the next ApiId value outside the enum, because enum constructors cannot use the enum's own
 * static fields.
 */
package com.draratro.csx.enclave.client;

class IdCounter {
	static int nextId = 0;
}
