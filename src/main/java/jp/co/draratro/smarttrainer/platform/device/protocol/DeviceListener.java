/*
 * Bridges AtcapCallback notifications onto the session. Command results and events are posted to
 * the handler as codes 2000 and 2001, with the code in arg1 and the parameter in obj, while
 * outgoing data goes straight to requestSendPacket.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import android.os.Handler;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapCallback;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;

class DeviceListener implements AtcapCallback
{

    final AtcapDevice session;

    DeviceListener(AtcapDevice session)
    {
        this.session = session;
    }

    @Override
    public void onCommandResult(int resultCode, AtcapRx.CommandResult result)
    {
        Handler handler = session.getHandler();
        // Without a handler the result is dropped.
        if (handler != null)
        {
            handler.obtainMessage(2000, resultCode, 0, result).sendToTarget();
        }
    }

    @Override
    public void onEvent(int eventCode, AtcapRx.EventParam param)
    {
        Handler handler = session.getHandler();
        if (handler != null)
        {
            handler.obtainMessage(2001, eventCode, 0, param).sendToTarget();
        }
    }

    @Override
    public void onSendData(byte[] data)
    {
        session.requestSendPacket(data);
    }

}
