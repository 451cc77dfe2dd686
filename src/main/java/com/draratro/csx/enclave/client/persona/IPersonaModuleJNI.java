/*
 * Native persona methods called by Persona; each takes the object's address and its Java wrapper
 * and returns an int status, while delete_IPersona frees the object.
 */
package com.draratro.csx.enclave.client.persona;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class IPersonaModuleJNI {
	public final static native int IPersona_exists(long jarg1, IPersona jarg1_);
	public final static native int IPersona_setBinary(long jarg1, IPersona jarg1_, String jarg2, ByteBuffer jarg3, String jarg4);
	/**
	 * Persona passes a freshly allocated 65536-byte direct buffer to receive the value.
	 */
	public final static native int IPersona_getBinary(long jarg1, IPersona jarg1_, String jarg2, ByteBuffer jarg3);
	public final static native int IPersona_getValue__SWIG_1(long jarg1, IPersona jarg1_, Collection<String> jarg2, Map<String, String> jarg3);
	public final static native int IPersona_setValue__SWIG_1(long jarg1, IPersona jarg1_, Map<String, String> jarg2);
	public final static native int IPersona_create(long jarg1, IPersona jarg1_);
	public final static native void delete_IPersona(long jarg1);
}
