/*
 * Native call that deletes the MetaFront object at an address.
 */
package com.draratro.csx.enclave.client.metafront;

public class IMetaFrontModuleJNI {
    public final static native void delete_MetaFront(long jarg1);
}
