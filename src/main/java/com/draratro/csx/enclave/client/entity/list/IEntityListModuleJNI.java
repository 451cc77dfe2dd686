/*
 * Native call that frees an entity list at the given address.
 */
package com.draratro.csx.enclave.client.entity.list;

public class IEntityListModuleJNI {
    public final static native void delete_EntityList(long jarg1);
}
