package jp.co.draratro.smarttrainer.platform.store.util;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.OutputStreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte buffer whose content is replaced, not appended to, each time an output stream is requested.
 */
public class ResettableBuffer implements OutputStreamSource, ContentSource
{
    private ByteArrayOutputStream buffer;

    public ResettableBuffer()
    {
        this.buffer = new ByteArrayOutputStream();
    }

    // Every call discards earlier content and starts a fresh buffer.
    @Override
    public synchronized OutputStream openOutput()
    {
        // An earlier stream stays writable, but its bytes no longer reach openInput() or length().
        return this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public synchronized InputStream openInput()
    {
        // Returns a copy; a later openOutput() call does not affect streams already handed out.
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public long length()
    {
        return this.buffer.size();
    }
}
