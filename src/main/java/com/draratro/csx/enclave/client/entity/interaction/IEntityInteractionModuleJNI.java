/*
 * Native entry point that frees an entity-interaction object by pointer.
 */
package com.draratro.csx.enclave.client.entity.interaction;

@SuppressWarnings("ALL")
public class IEntityInteractionModuleJNI {
  public final static native void delete_EntityInteraction(long jarg1);

}
