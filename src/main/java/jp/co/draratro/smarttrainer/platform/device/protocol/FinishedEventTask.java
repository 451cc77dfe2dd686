package jp.co.draratro.smarttrainer.platform.device.protocol;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;
import jp.co.draratro.smarttrainer.platform.device.protocol.session.StubDevice;

class FinishedEventTask implements Runnable
{

    final AtcapDevice session;
    final AtcapRx.EventParamDeviceDataFinished finished;

    FinishedEventTask(AtcapDevice session, AtcapRx.EventParamDeviceDataFinished finished)
    {
        this.session = session;
        this.finished = finished;
    }

    /**
     * The finished param is forwarded as event 12; atcapRx must be a StubDevice or the cast
     * throws.
     */
    @Override
    public void run()
    {
        ((StubDevice)session.atcapRx).dispatchEvent(12, finished);
    }

}
