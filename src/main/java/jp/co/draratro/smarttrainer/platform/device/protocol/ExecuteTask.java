package jp.co.draratro.smarttrainer.platform.device.protocol;

import jp.co.draratro.smarttrainer.platform.device.protocol.session.StubDevice;

class ExecuteTask implements Runnable
{

    final AtcapDevice session;

    ExecuteTask(AtcapDevice session)
    {
        this.session = session;
    }

    /**
     * atcapRx must be a StubDevice, otherwise the cast throws.
     */
    @Override
    public void run()
    {
        ((StubDevice)session.atcapRx).postReset();
    }

}
