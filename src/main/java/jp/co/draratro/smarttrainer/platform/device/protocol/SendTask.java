/*
 * A Runnable that attaches the session's data listener to the queue entry at the current index and
 * then opens that entry.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

class SendTask implements Runnable
{

    final AtcapDevice session;

    SendTask(AtcapDevice session)
    {
        this.session = session;
    }

    @Override
    public void run()
    {
        // The listener is set before open so that callbacks raised by opening reach it.
        session.dataQueue[session.queueIndex].setListener(session.dataListener);
        session.dataQueue[session.queueIndex].open();
    }

}
