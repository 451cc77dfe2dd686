package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

import com.ixdavan.gnsdk.IGnStatusEvents;

/**
 * Status listener handed to each lookup of the music-recognition SDK for its client.
 */
class IxdavanStatusListener implements IGnStatusEvents {
    final IxdavanClient client;

    IxdavanStatusListener(IxdavanClient client) {
        this.client = client;
    }
}
