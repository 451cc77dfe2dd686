/*
 * Runs device work on the handler's thread by mapping message codes to AtcapDevice calls. Codes
 * 1000–1005 issue session commands, and 1100–1103 drive a data transfer through its header, chunk,
 * finish and queue notices. Codes 2000–2002 relay callback results, events and commands, and any
 * other code goes to the base handler.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import android.os.Message;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;
import jp.co.draratro.smarttrainer.platform.device.transfer.DataItem;

public class AtcapMessageHandler extends jp.co.draratro.smarttrainer.platform.device.DeviceMessageHandler<AtcapDevice>
{

    public AtcapMessageHandler(AtcapDevice device)
    {
        super(device);
    }

    /**
     * Returns false when getDevice gives null. Otherwise it returns true for the codes below, and
     * for any other code it returns the base handler's result.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        AtcapDevice device = getDevice();
		boolean returnValue = false;
		if (device != null)
		{
            returnValue = true;
            switch (msg.what)
            {
                case 1000:
                    device.sendStartCommand();
                    break;
                case 1001:
                    device.sendSyncCommand();
                    break;
                case 1002:
                    device.sendIdentifyCommand();
                    break;
                case 1003:
                    device.onRequestDeviceStatus();
                    break;
                case 1004:
                    device.sendDisconnectCommand();
                    break;
                case 1005:
                    device.sendConnectCommand();
                    break;
                case 1100:
                    // msg.obj must hold a DataItem here or the cast throws ClassCastException;
                    // DeviceCallback.onOpened posts this code with the item.
                    DataItem dataItem = (DataItem)msg.obj;
                    device.sendDataHeader(dataItem);
                    break;
                case 1101:
                    // DeviceCallback.onData posts this code with the item's type in arg1, its mode
                    // in arg2 and the chunk bytes in obj.
                    byte[] data = (byte[])msg.obj;
                    device.sendDataChunk(data, msg.arg1, msg.arg2);
                    break;
                case 1102:
                    dataItem = (DataItem)msg.obj;
                    device.sendDataFinished(dataItem, true);
                    break;
                case 1103:
                    // arg1 carries the queue index that DeviceCallback.onData posts when an item's
                    // flags are zero.
                    device.notifyQueueItem(msg.arg1);
                    break;
                case 2000:
                    // Codes 2000 and 2001 come from DeviceListener, which puts the result or event
                    // code in arg1 and the parameter object in obj.
                    device.handleCommandResult(msg.arg1, (AtcapRx.CommandResult)msg.obj);
                    break;
                case 2001:
                    device.dispatchEvent(msg.arg1, (AtcapRx.EventParam)msg.obj);
                    break;
                case 2002:
                    device.sendCommand(msg.arg1, (AtcapRx.CommandParam)msg.obj);
                    break;
                default:
                    returnValue = super.handleMessage(msg);
                    break;
            }
		}
        return returnValue;
    }

}
