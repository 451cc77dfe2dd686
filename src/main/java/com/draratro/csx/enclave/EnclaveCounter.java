/*
 * Holds the shared counter that EnclaveStatus constructors use to number their constants.
 */
package com.draratro.csx.enclave;

class EnclaveCounter {
	static int ordinalCounter = 0;
}
