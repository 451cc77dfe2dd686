package com.draratro.csx.sync;

import com.draratro.csx.protocol.FilterCondition;

/**
 * Marker filter. <br/>
 * States carrying it are skipped by the delta sync and send no last usn with their requests.
 *
 */
public class SharedNoopMarker implements FilterCondition {

    private static final SharedNoopMarker INSTANCE = new SharedNoopMarker();


    /**
     * Private constructor: only the class itself creates instances, such as INSTANCE.
     */
    private SharedNoopMarker() {
    }

}
