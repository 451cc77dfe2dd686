/*
 * Extracts a Bluetooth device address and name from an NFC NDEF intent. parseIntent accepts only a
 * single message holding a single record and reads that record's payload as a nested NDEF message.
 * Each MIME record in it whose type matches one of three byte constants goes to one of two
 * parsers. Both parsers reverse the six address bytes before storing them in a DeviceInfo; they
 * differ in where the address starts and how the name is found. Null comes back when the shape
 * does not match or a payload is too short.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.nfc.NdefMessageReader;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class NfcTagParser extends NdefMessageReader
{

    /**
     * The MIME types are encoded as ASCII bytes so they can be compared directly with
     * NdefRecord.getType using Arrays.equals.
     */
    private static final byte[] bluetoothOobType = TextFormat.stringToBytesCharset("application/vnd.bluetooth.ep.oob", "US-ASCII");
    private static final byte[] sseType = TextFormat.stringToBytesCharset("application/x-sony-sse", "US-ASCII");
    private static final byte[] smashType = TextFormat.stringToBytesCharset("application/x-sony-smash", "US-ASCII");

    public NfcTagParser(Context context)
    {
        super(context, NfcAdapter.ACTION_NDEF_DISCOVERED);
    }

    private DeviceInfo parseNameRecord(ByteBuffer buffer)
    {
        DeviceInfo intentParams = new DeviceInfo();

        // Pairing address
        if (buffer.limit() < 8)
        {
            return null;
        }
        // The buffer has just been wrapped, so limit is the payload length. The check of at least
        // 8 bytes covers the two skipped leading bytes plus the six address bytes at offsets 2 to
        // 7.
        buffer.position(2);
        byte[] address = new byte[6];
        buffer.get(address);

        // Reverses the address in place by swapping 0 with 5, 1 with 4 and 2 with 3, so bytes A B
        // C D E F become F E D C B A.
        for (int i = 0; i < 3; ++ i)
        {
            byte temp = address[i];
            address[i] = address[5 - i];
            address[5 - i] = temp;
        }
        intentParams.setMacAddress(address);

        // Device name
        byte[] deviceName = null;
        // Walks length-type-data blocks after the address until a name is found or fewer than 2
        // bytes remain for the next length and type.
        while (deviceName == null && buffer.remaining() >= 2)
        {
            byte blockLength = buffer.get();
            byte type = buffer.get();
            // The length byte counts the type byte plus the data, hence the minus 1; masking with
            // 0xFF keeps lengths above 127 positive. For the block 05 09 61 62 63 64, dataLength
            // is 4 and the name is the four bytes after 09. A length of 0 gives -1, and that, or a
            // length running past the end of the buffer, ends the walk.
            int dataLength = (blockLength & 0xFF) - 1;
            if (dataLength < 0 || dataLength > buffer.remaining())
            {
                break;
            }

            switch (type)
            {
            case 0x08: // shortened local device name
            case 0x09: // complete local device name
                deviceName = new byte[dataLength];
                buffer.get(deviceName);
                break;

            default:
                // Blocks of any other type are skipped by moving past their data.
                buffer.position(buffer.position() + dataLength);
                break;
            }
        }

        if (deviceName != null)
        {
            intentParams.setName(TextFormat.bytesToString(deviceName));
        }
        else
        {
            // A payload without a name block still yields a DeviceInfo, with an empty name, rather
            // than null.
            intentParams.setName("");
        }

        return intentParams;
    }

    private DeviceInfo parseDataRecord(ByteBuffer buffer)
    {
        DeviceInfo intentParams = new DeviceInfo();

        // Pairing address
        if (buffer.remaining() < 6)
        {
            return null;
        }
        byte[] address = new byte[6];
        buffer.get(address);

        // Same byte reversal as in parseNameRecord, but here the address starts at offset 0.
        for (int i = 0; i < 3; ++ i)
        {
            byte temp = address[i];
            address[i] = address[5 - i];
            address[5 - i] = temp;
        }

        // Device name
        byte[] deviceName = new byte[buffer.remaining()];
        // Every byte after the address is taken as the name, so a payload of exactly six bytes
        // gives an empty name.
        buffer.get(deviceName);

        intentParams.setMacAddress(address);
        intentParams.setName(TextFormat.bytesToString(deviceName));

        return intentParams;
    }

    public DeviceInfo parseIntent(Intent intent)
    {
        DeviceInfo rtn = null;

        List<NdefMessage> ndefMessages = readNdefMessages(intent);
        if (ndefMessages != null && ndefMessages.size() == 1)
        {
            NdefRecord[] ndefRecords = ndefMessages.get(0).getRecords();
            if (ndefRecords != null && ndefRecords.length == 1)
            {
                try
                {
                    // The single outer record's payload is itself parsed as an NDEF message. A
                    // payload that is not valid NDEF throws FormatException, which is logged, and
                    // null is returned because rtn is still unset.
                    NdefMessage ndefMessage = new NdefMessage(ndefRecords[0].getPayload());
                    NdefRecord[] records = ndefMessage.getRecords();

                    // Every record is examined and each match overwrites rtn, so the last matching
                    // record wins, even a later match whose parser returns null.
                    for (NdefRecord record : records)
                    {
                        if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA)
                        {
                            if (Arrays.equals(record.getType(), bluetoothOobType))
                            {
                                rtn = parseNameRecord(ByteBuffer.wrap(record.getPayload()));
                            }
                            else if (Arrays.equals(record.getType(), sseType)
                                    || Arrays.equals(record.getType(), smashType))
                            {
                                rtn = parseDataRecord(ByteBuffer.wrap(record.getPayload()));
                            }
                        }
                    }
                }
                catch (FormatException e)
                {
                    Logger2.logException(e);
                }
            }
        }

        return rtn;
    }

}
