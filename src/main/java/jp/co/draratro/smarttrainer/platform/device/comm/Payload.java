/*
 * Extends a command event with a byte buffer that holds only the latest chunk received, plus a
 * running total of the bytes received across all chunks.
 */
package jp.co.draratro.smarttrainer.platform.device.comm;

public class Payload extends CommandEvent {
    private byte[] bytes;
    private int receivedLength;

    public Payload(int id, String text, int capacity, int type) {
        super(id, text, capacity, type);
        this.receivedLength = 0;
    }

    /**
     * Copies the source's received length and a fresh copy of its bytes, so the two never share an array.
     */
    public Payload(Payload event) {
        super(event.getId(), event.getText(), event.getCapacity(), event.getType());
        this.receivedLength = event.getReceivedLength();
        setBytes(event.getBytes());
    }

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

    /**
     * Replaces the held bytes with a copy of this chunk rather than appending to them, while the
     * total keeps growing: chunks of 20 then 12 bytes leave 12 bytes held and a total of 32. A
     * null chunk clears the bytes and leaves the total as it was.
     */
    public void receiveChunk(byte[] buffer) {
        setBytes(buffer);
        if (buffer != null) {
            this.receivedLength += buffer.length;
        }
    }

    public int getReceivedLength() {
        return this.receivedLength;
    }
}
