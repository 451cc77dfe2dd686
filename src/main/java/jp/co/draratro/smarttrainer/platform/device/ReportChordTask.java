/*
 * Posted by ProfileEventRelay.onTone; run hands the TwelveToneData and the value received as disp,
 * stored in index, to service.notifyDataInt unchanged.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

/**
 * 
 * TwelveToneDataをDeviceServiceに渡すRunnableクラス<br>
 */
class ReportChordTask implements Runnable {

    final ProfileEventRelay owner;

    final TwelveToneData data;

    final int index;

    ReportChordTask(ProfileEventRelay l, TwelveToneData data, int i) {
        owner = l;
        this.data = data;
        index = i;
    }

    @Override
    public void run() {
        owner.service.notifyDataInt(data, index);
    }

}
