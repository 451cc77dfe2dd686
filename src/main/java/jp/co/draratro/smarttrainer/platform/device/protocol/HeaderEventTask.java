/*
 * A Runnable that dispatches its stored data-header parameter to the session's receiver as event
 * 10. The receiver must be a StubDevice, or the cast in run throws ClassCastException.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;
import jp.co.draratro.smarttrainer.platform.device.protocol.session.StubDevice;

class HeaderEventTask implements Runnable
{

    final AtcapDevice session;
    final AtcapRx.EventParamDeviceDataHeader header;

    HeaderEventTask(AtcapDevice session, AtcapRx.EventParamDeviceDataHeader header)
    {
        this.session = session;
        this.header = header;
    }

    @Override
    public void run()
    {
        ((StubDevice)session.atcapRx).dispatchEvent(10, header);
    }

}
