package com.draratro.csx.enclave.client;

/* 	Thrown when an interface cannot be bound to an implementation class. */
public class RegistrationException extends Exception {
	/**
	 * Carries only a message, with no cause attached.
	 */
	public RegistrationException(String mssage) {
		super(mssage);
	}
}
