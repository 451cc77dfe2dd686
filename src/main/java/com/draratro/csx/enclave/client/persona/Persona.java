/*
 * Implements the persona calls by forwarding them to native code through a stored object address.
 * Binary values cross as direct ByteBuffers capped at 65536 bytes: setBinary rejects larger input
 * before any native call, and getBinary reads into a buffer of that size. Ownership and release
 * follow the shared wrapper pattern.
 */
package com.draratro.csx.enclave.client.persona;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class Persona implements IPersona {

    /**
     * Status returned for bad arguments without calling native code.
     */
    private static final int ERROR_INVALID_ARGUMENT = 0x0C010105;
    private static final int MAX_SIZE = 0x10000;    // 64k

    protected boolean memoryOwned;
    private long nativePointer;

    public Persona(long pointer, boolean memoryOwned) {
        this.memoryOwned = memoryOwned;
        nativePointer = pointer;
    }

    @Override
	public int exists() {
        return IPersonaModuleJNI.IPersona_exists(nativePointer, this);
    }

    @Override
	public int setBinary(String key, byte[] value, String dataProviderId) {
        // A null or zero-length value reaches native code as a null buffer.
        ByteBuffer binary = null;
        if (value != null) {
            if (value.length > 0) {
                // 65536 bytes passes; 65537 returns the error.
                if (MAX_SIZE < value.length) {
                    return ERROR_INVALID_ARGUMENT;
                }
                binary = ByteBuffer.allocateDirect(value.length);
                binary.put(value);
            }
        }
        return IPersonaModuleJNI.IPersona_setBinary(nativePointer, this, key, binary, dataProviderId);
    }

    @Override
	public int getBinary(String key, byte[][] out) {
        // Only out[0] is used; a caller passes, for example, new byte[1][].
        if ((out == null) || (out.length == 0)) {
            return ERROR_INVALID_ARGUMENT;
        }

        // Cleared first, so on any nonzero result the caller finds null.
        out[0] = null;

        ByteBuffer buff = ByteBuffer.allocateDirect(MAX_SIZE);
        int result = IPersonaModuleJNI.IPersona_getBinary(nativePointer, this, key, buff);
        if (result == 0) {
            // The copy length is the buffer's limit, which starts at 65536 for this allocation.
            out[0] = new byte[buff.limit()];
            buff.get(out[0]);
        }
        return result;
    }

    @Override
	public int getValue(Collection<String> keys, Map<String, String> out) {
        return IPersonaModuleJNI.IPersona_getValue__SWIG_1(nativePointer, this, keys, out);
    }

    @Override
	public int setValue(Map<String, String> keys) {
        return IPersonaModuleJNI.IPersona_setValue__SWIG_1(nativePointer, this, keys);
    }

    @Override
	public int create() {
        return IPersonaModuleJNI.IPersona_create(nativePointer, this);
    }

    public  synchronized void release() {
        if (nativePointer != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                IPersonaModuleJNI.delete_IPersona(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    protected void finalize() {
        release();
    }
}
