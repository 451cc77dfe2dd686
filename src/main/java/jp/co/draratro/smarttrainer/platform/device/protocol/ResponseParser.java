/*
 * Turns raw packets into response objects and returns null whenever the first byte differs from
 * the header this parser was built with. It also wraps GNSS and vital event data in ASCII packet
 * objects that carry their format and time.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;

public class ResponseParser
{

    private final byte header;

    public ResponseParser(byte header)
    {
        this.header = header;
    }

    public AbstractResponse parseResponse(byte[] data)
    {
        // Only a byte of 0x10 at index 3 yields a StringResponse; any other value, or a foreign
        // header, gives null.
        byte packet = data[0];
        AbstractResponse response = null;
        if (packet == header)
        {
            byte text = data[3];
            switch (text)
            {
                case 0x10:
                    response = new StringResponse(data);
                    break;
            }
        }
        return response;
    }

    public AsciiPacket createGnssPacket(AtcapRx.EventParamGnssData gnss)
    {
        return new AsciiPacket(gnss.data, gnss.format, gnss.timeMS);
    }

    public AsciiMessage createVitalPacket(AtcapRx.EventParamVitalData vital)
    {
        return new AsciiMessage(vital.data, vital.format, vital.timeMS);
    }

    public ValueResponse parseValue(byte[] data)
    {
        ValueResponse response = null;
        // Matching packets are not checked for length here; ExtendedResponse needs at least five
        // bytes.
        if (data[0] == header)
        {
            response = new ValueResponse(data);
        }
        return response;
    }

    public DetailedResponse parseDetailed(byte[] data)
    {
        DetailedResponse response = null;
        if (data[0] == header)
        {
            response = new DetailedResponse(data);
        }
        return response;
    }

    public CodeResponse parseCode(byte[] data)
    {
        CodeResponse response = null;
        if (data[0] == header)
        {
            // When the header matches, this builds a FlagResponse, which reads index 3, so the
            // packet needs at least four bytes even though the return type is CodeResponse.
            response = new FlagResponse(data);
        }
        return response;
    }

    public DataResponse parseData(byte[] data)
    {
        DataResponse response = null;
        if (data[0] == header)
        {
            // A second byte of 64 selects StringResponse2; every other value gives a plain
            // DataResponse.
            if (data[1] != 64)
            {
                response = new DataResponse(data);
            }
            else
            {
                response = new StringResponse2(data);
            }
        }
        return response;
    }

}
