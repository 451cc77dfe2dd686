/*
 * Receives transfer callbacks for a data item and turns them into handler messages for
 * AtcapDevice: opening posts 1100, each chunk posts 1101 and the end posts 1102. For items with
 * type code 100 or 104 it also reports the name, the mode, and either the queue length or the
 * chunk size to the session. Nothing is posted once the session's stopping flag is set or when the
 * session has no handler.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import android.os.Handler;

import jp.co.draratro.smarttrainer.platform.device.transfer.DataItem;
import jp.co.draratro.smarttrainer.platform.device.transfer.SourceListener;

class DeviceCallback implements SourceListener
{

    final AtcapDevice session;

    DeviceCallback(AtcapDevice session)
    {
        this.session = session;
    }

    @Override
    public void onOpened(DataItem packet)
    {
        // Either the stopping flag or a null packet suppresses all work, including the progress
        // notices below.
        if ((!session.stopping) && (packet != null))
        {
            Handler handler = session.getHandler();
            if (handler != null)
            {
                handler.obtainMessage(1100, packet).sendToTarget();
                String name = packet.getName();
                int direction = packet.getMode();
                // The queue array's length is reported here, not the current queue index.
                int queueIndex = session.dataQueue.length;
                int type = packet.getTypeCode();
                // Only type codes 100 and 104 produce notices: 104 takes the Int variant and 100
                // takes the pair forwarder. Every other code stays silent.
                switch (type)
                {
                    case 100:
                    case 104:
                        if (type == 104)
                        {
                            session.notifyStringPairInt(name, direction, queueIndex);
                        }
                        else
                        {
                            session.forwardStringPair(name, direction, queueIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Closing does nothing; the end of an item is signalled through onEnd.
     */
    @Override
    public void onClosed(DataItem dataItem)
    {

    }

    @Override
    public void onData(byte[] data, DataItem packet)
    {
        if ((!session.stopping) && (packet != null))
        {
            Handler handler = session.getHandler();
            if (handler != null)
            {
                // Type and mode travel in arg1 and arg2 so that AtcapMessageHandler can hand them
                // to sendDataChunk along with the bytes in obj.
                handler.obtainMessage(1101, packet.getType(), packet.getMode(), data).sendToTarget();
                String name = packet.getName();
                int direction = packet.getMode();
                int type = packet.getTypeCode();
                switch (type)
                {
                    case 100:
                    case 104:
                        if (type == 104)
                        {
                            // Both variants receive the size of this chunk in bytes.
                            session.notifyStringIntInt(name, direction, data.length);
                        }
                        else
                        {
                            session.notifyStringIntLong(name, direction, data.length);
                        }
                        break;
                    default:
                        break;
                }
                // When an item's flags are zero, each chunk also posts 1103 with the session's
                // current queue index.
                if (packet.getFlags() == 0)
                {
                    handler.obtainMessage(1103, session.queueIndex, 0).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onEnd(DataItem packet)
    {
        if ((!session.stopping) && (packet != null))
        {
            Handler handler = session.getHandler();
            if (handler != null)
            {
                handler.obtainMessage(1102, packet).sendToTarget();
            }
        }
    }

}
