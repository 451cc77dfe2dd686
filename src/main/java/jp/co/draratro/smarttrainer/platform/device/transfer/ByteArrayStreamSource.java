/*
 * Serves a ByteArrayItem's bytes as a stream for StreamSource. openStream creates one
 * ByteArrayInputStream on its first call and returns that same instance afterward. closeStream
 * closes it and clears the field, so the next open starts again from the first byte.
 */
package jp.co.draratro.smarttrainer.platform.device.transfer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Source of an input stream backed by a byte array.
 */
public class ByteArrayStreamSource extends StreamSource {
    private ByteArrayInputStream stream;

    public ByteArrayStreamSource(ByteArrayItem item, int bufferSize) {
        super(item, bufferSize);
    }

    @Override
    protected InputStream openStream(DataItem item) {
        // A DataItem of another type makes the cast throw ClassCastException; a null item yields
        // null, which StreamSource.open treats as a failed open.
        ByteArrayItem data = item != null ? (ByteArrayItem) item : null;
        if (data != null) {
            if (stream == null)
                stream = new ByteArrayInputStream(data.getData());

            return stream;
        } else {
            return null;
        }
    }

    @Override
    protected void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }

            stream = null;
        }
    }
}
