package jp.co.draratro.smarttrainer.platform.device.comm;

public class Payload extends CommandEvent {
    private byte[] bytes;
    private int length;

    public Payload(int id, String text, int capacity, int type) {
        super(id, text, capacity, type);
        this.length = 0;
    }

    /**
     * Copies the source's length and a fresh copy of its bytes, so the two never share an array.
     */
    public Payload(Payload event) {
        super(event.getId(), event.getText(), event.getCapacity(), event.getType());
        this.length = event.getLength();
        setBytes(event.getBytes());
    }

    /**
     * Stores a copy, so later changes to the caller's array do not show here; null clears bytes.
     */
    private void setBytes(byte[] buffer) {
        if (buffer != null) {
            this.bytes = new byte[buffer.length];
            System.arraycopy(buffer, 0, this.bytes, 0, this.bytes.length);
            return;
        }
        this.bytes = null;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void append(byte[] buffer) {
        setBytes(buffer);
        if (buffer != null) {
            this.length += buffer.length;
        }
    }

    public int getLength() {
        return this.length;
    }
}
