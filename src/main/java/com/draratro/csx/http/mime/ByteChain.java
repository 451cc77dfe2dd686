/*
 * Presents text and streams as one InputStream that is first built by appending and then read in
 * order. Appended strings are stored as UTF-8 bytes in growable ByteBuffers, while appended
 * streams and other chains are queued as they are. Reading or skipping always works on the head of
 * the queue and removes each part once it is used up. Any read, skip, available or close call ends
 * edit mode, after which appending throws IOException.
 */
package com.draratro.csx.http.mime;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Deque;
import java.util.LinkedList;

public final class ByteChain extends InputStream {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Set by finish and by every read, skip, available and close call; the append methods check it
     * before changing parts.
     */
    boolean editFinished = false;
    /**
     * Holds ByteBuffer or InputStream entries; an appended ByteChain is itself an InputStream, so
     * readPart and skip treat it through the stream branch.
     */
    Deque<Object> parts = new LinkedList<Object>();
    /**
     * Sum of appended string byte counts plus the declared lengths of streams and chains; reading
     * does not lower it.
     */
    long length = 0;

    ByteChain() {
    }

    private int remaining(ByteBuffer buffer) {
        return buffer.limit() - buffer.position();
    }

    /**
     * Works only on the head part and returns the count copied, or the stream's own result, which
     * may be -1.
     */
    private int readPart(byte[] buffer, int off, int len) throws IOException {
        Object anyBuffer = parts.getFirst();
        if (anyBuffer instanceof InputStream) {
            InputStream inputStream = (InputStream) anyBuffer;

            int result = inputStream.read(buffer, off, len);
            // At end of stream the part is closed and dropped, so the loop in read moves on to the
            // next part; the -1 is never added to the total.
            if (result < 0) {
                inputStream.close();
                parts.removeFirst();
            }
            return result;
        } else {
            ByteBuffer byteBuffer = (ByteBuffer) anyBuffer;
            // The mark holds the read start, so reset moves position there and remaining becomes
            // the unread byte count.
            byteBuffer.reset();
            int remain = remaining(byteBuffer);
            // If all unread bytes fit, the buffer is copied whole and dropped; otherwise len bytes
            // are copied and the mark moves past them.
            if (remain <= len) {
                // This buffer fits inside of buffer. free it.
                System.arraycopy(byteBuffer.array(), byteBuffer.position(), buffer, off, remain);
                parts.removeFirst();
                return remain;
            } else {
                System.arraycopy(byteBuffer.array(), byteBuffer.position(), buffer, off, len);
                byteBuffer.position(byteBuffer.position() + len);
                byteBuffer.mark();
                return len;
            }
        }
    }

    private long skipBuffer(ByteBuffer byteBuffer, long len) {
        byteBuffer.reset();
        int remain = remaining(byteBuffer);
        if (remain <= len) {
            // This buffer fits inside of buffer. free it.
            parts.removeFirst();
            return remain;
        } else {
            // The cast cannot lose bits, since len is smaller than remain, which is an int.
            int intLen = (int) len;
            byteBuffer.position(byteBuffer.position() + intLen);
            byteBuffer.mark();
            return intLen;
        }
    }

    private void addBuffer(byte[] bytes) {
        // The 1024 spare bytes let later appendString calls fill this buffer in place.
        ByteBuffer newBuffer = ByteBuffer.allocate(bytes.length + 1024);
        // Mark 0 is the read start; after put, limit ends the data while position stays the write
        // point used by appendBuffer.
        newBuffer.mark();
        newBuffer.put(bytes);
        newBuffer.limit(newBuffer.position());
        parts.addLast(newBuffer);
    }

    private long skipStream(InputStream inputStream, long len) throws IOException {
        long skipped = inputStream.skip(len);
        // skip may return fewer bytes than asked. The stream is dropped only once read()
        // reports end of stream; otherwise the byte read counts as skipped.
        if (skipped < len) {
            if (inputStream.read() < 0) {
                inputStream.close();
                parts.removeFirst();
            } else {
                skipped++;
            }
        }
        return skipped;
    }

    private void appendBuffer(byte[] bytes) {
        ByteBuffer lastBuffer = (ByteBuffer) parts.getLast();
        // Example: a buffer made for 5 bytes has capacity 1029 and position 5, so appending 2000
        // bytes puts 1024 here and 976 into a new buffer of capacity 2000.
        int remaining = lastBuffer.capacity() - lastBuffer.position();
        if (bytes.length <= remaining) {
            lastBuffer.limit(lastBuffer.position() + bytes.length);
            lastBuffer.put(bytes);
        } else {
            lastBuffer.limit(lastBuffer.capacity());
            lastBuffer.put(bytes, 0, remaining);
            int sliceLength = bytes.length - remaining;
            ByteBuffer newBuffer = ByteBuffer.allocate(sliceLength + 1024);
            newBuffer.mark();
            newBuffer.put(bytes, remaining, sliceLength);
            newBuffer.limit(newBuffer.position());
            parts.addLast(newBuffer);
        }
    }

    private boolean hasParts() {
        return parts.size() > 0;
    }

    private boolean lastIsBuffer() {
        // Lets appendString extend the last buffer only when no stream follows it, which keeps
        // strings and streams in append order.
        return !hasParts() ? false : parts.getLast() instanceof ByteBuffer;
    }

    public long finish() {
        editFinished = true;
        return length;
    }

    public ByteChain appendChain(ByteChain chain) throws IOException {
        if (editFinished) {
            throw new IOException("Edit mode is already finished");
        }
        // finish locks the appended chain and returns its length; an empty or null chain is
        // ignored.
        if (chain != null && 0L < chain.finish()) {
            parts.addLast(chain);
            length += chain.finish();
        }
        return this;
    }

    public ByteChain appendStream(InputStream stream, long len) throws IOException {
        if (editFinished) {
            throw new IOException("Edit mode is already finished");
        }
        // len only feeds the length counter; reading takes bytes until the stream reports end.
        if (stream != null && 0 < len) {
            parts.addLast(stream);
            length += len;
        }
        return this;
    }

    public ByteChain appendString(String string) throws IOException {
        if (editFinished) {
            throw new IOException("Edit mode is already finished");
        }
        if (string != null && string.length() > 0) {
            byte[] bytes = string.getBytes(UTF8);
            if (lastIsBuffer()) {
                appendBuffer(bytes);
            } else {
                addBuffer(bytes);
            }
            length += bytes.length;
        }
        return this;
    }

    @Override
    public int available() {
        editFinished = true;
        // Reports the appended total, capped at Integer.MAX_VALUE, while any part remains, and 0
        // once all parts are used up.
        return hasParts() ? (Integer.MAX_VALUE < length ? Integer.MAX_VALUE : Long.valueOf(length).intValue())
                : 0;
    }

    @Override
    public void close() throws IOException {
        editFinished = true;
        // Streams, including nested chains, are closed; buffers are just dropped with the list.
        for (Object anyBuffer : parts) {
            if (anyBuffer instanceof InputStream) {
                ((InputStream) anyBuffer).close();
            }
        }
        parts.clear();
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        editFinished = true;
        if (hasParts()) {
            byte[] byteBuffer = new byte[1];
            if (read(byteBuffer, 0, 1) != -1) {
                // The mask maps the byte to 0..255, so a 0xFF byte is not mistaken for end of
                // stream.
                result = 0xFF & byteBuffer[0];
            }
        }
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        editFinished = true;
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int result = -1;
        editFinished = true;
        if (hasParts()) {
            int read = 0;
            int remain = len;
            // Keeps pulling from successive parts until len bytes are copied or no parts remain.
            while (read < len && hasParts()) {
                int readResult = readPart(buffer, off, remain);
                if (readResult > 0) {
                    off += readResult;
                    remain -= readResult;
                    read += readResult;
                }
            }
            // -1 is returned only when not a single byte could be copied.
            if (read != 0) {
                result = read;
            }
        }
        return result;
    }

    @Override
    public long skip(long len) throws IOException {
        long skipped = 0;
        editFinished = true;
        if (len > 0) {
            // A skip can span several parts; each helper returns what it consumed and removes the
            // parts it used up.
            while (skipped < len && hasParts()) {
                Object anyBuffer = parts.getFirst();
                if (anyBuffer instanceof InputStream) {
                    skipped += skipStream((InputStream) anyBuffer, len - skipped);
                } else {
                    skipped += skipBuffer((ByteBuffer) anyBuffer, len - skipped);
                }
            }
        }
        return skipped;
    }
}
