/*
 * Native call that deletes an entity matching object by address.
 */
package com.draratro.csx.enclave.client.entity.matching;

public class IEntityMatchingModuleJNI {
    public final static native void delete_EntityMatching(long jarg1);
}
