package jp.co.draratro.smarttrainer.platform.device.transfer;

/**
 * Base class of an item whose data is sent as a stream.
 */
public abstract class DataItem {
    private final byte type;
    private final int level;
    private final byte flags;
    private String name;
    private int size;
    /**
     * Subclasses pass their offset argument into this mode slot.
     */
    private final int mode;

    public DataItem(byte type, int level, int mode, byte flags) {
        this.type = type;
        this.level = level;
        this.mode = mode;
        this.flags = flags;
    }

    /**
     * @param size
     *            the size to set
     */
    public void setSize(int size) {
        // The size is not checked against the data. Subclasses set it from the array or file
        // length.
        this.size = size;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the type
     */
    public byte getType() {
        return type;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the flags
     */
    public byte getFlags() {
        return flags;
    }

    /**
     * Maps the item type to its type code; 0 for unknown types.
     */
    public int getTypeCode() {
        // Unlisted types map to 0. Since type is a byte, case values must lie in -128..127.
        int typeCode = 0;
        switch (type) {
        case 0:
            typeCode = 102;
            break;
        case 16:
            typeCode = 103;
            break;
        case 33:
            typeCode = 100;
            break;
        case 65:
            typeCode = 104;
            break;
        default:
            break;
        }

        return typeCode;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }
}
