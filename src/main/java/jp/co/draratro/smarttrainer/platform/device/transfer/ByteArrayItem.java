/*
 * DataItem over an in-memory byte array. The size is set from the array length and stays 0 when
 * data is null; the array is kept as given, not copied.
 */
package jp.co.draratro.smarttrainer.platform.device.transfer;

/**
 * Byte array item.
 */
public class ByteArrayItem extends DataItem {
    private final byte[] data;

    public ByteArrayItem(String name, byte[] data, byte type, int level, int offset, byte flags) {
        super(type, level, offset, flags);

        if (data != null)
            setSize(data.length);

        setName(name);
        this.data = data;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }
}
