package jp.co.draratro.smarttrainer.platform.device.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Base class for source of a data item input stream.
 */
public abstract class StreamSource {
    private final DataItem item;

    private final int bufferSize;

    private SourceListener listener;

    private InputStream stream;

    public StreamSource(DataItem item, int bufferSize) {
        this.item = item;
        this.bufferSize = bufferSize;
    }

    protected abstract InputStream openStream(DataItem item);

    protected abstract void closeStream();

    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    /**
     * @return the item
     */
    public DataItem getItem() {
        return item;
    }

    /**
     * Set the listener before calling open(), because open() calls it without a null check.
     * Returns true only when a stream was obtained. A null item reports onEnd instead.
     */
    public boolean open() {
        if (item != null) {
            stream = openStream(item);
            if (stream != null) {
                listener.onOpened(item);
                return true;
            }
        } else {
            listener.onEnd(item);
        }

        return false;
    }

    public void readChunk() {
        if (stream != null) {
            try {
                int size = stream.available();
                // A chunk is capped at bufferSize. With 5000 bytes available and bufferSize 1024,
                // 1024 bytes are read. Nothing available reads up to bufferSize, waiting for data
                // or the end of the stream.
                byte[] buffer = new byte[size > 0 && size < bufferSize ? size : bufferSize];

                int count = stream.read(buffer);
                if (count > 0) {
                    if (listener != null)
                        listener.onData(count < buffer.length ? Arrays.copyOf(buffer, count) : buffer, item);
                } else {
                    // The stream is closed before onEnd, so the listener sees it already released.
                    closeStream();
                    if (listener != null)
                        listener.onEnd(item);
                }
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
    }

    public void close() {
        closeStream();
        // onClosed is sent even if the source was never opened.
        if (listener != null)
            listener.onClosed(item);
    }
}
