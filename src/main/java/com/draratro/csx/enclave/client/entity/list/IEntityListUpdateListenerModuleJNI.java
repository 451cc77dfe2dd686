/*
 * Native bindings for the entity list update listener: allocating, connecting, forwarding and
 * deleting it, plus the callback native code enters with each update.
 */
package com.draratro.csx.enclave.client.entity.list;

import com.draratro.csx.enclave.proguard.Keep;

public class IEntityListUpdateListenerModuleJNI {
    public final static native void IEntityListUpdateNativeListener_director_connect(IEntityListUpdateNativeListener obj, long cptr, boolean mem_own, boolean weak_global);

    public final static native void IEntityListUpdateNativeListener_onUpdate(long jarg1, IEntityListUpdateNativeListener jarg1_, long jarg2);

    @Keep
    public static void SwigDirector_IEntityListUpdateNativeListener_onUpdate(IEntityListUpdateNativeListener self, long update) {
        self.notifyUpdate(update);
    }

    public final static native long new_IEntityListUpdateNativeListener();

    public final static native void delete_IEntityListUpdateNativeListener(long jarg1);

    static {
        // Runs the native module setup once, when the class loads.
        swig_module_init();
    }

    private final static native void swig_module_init();
}
