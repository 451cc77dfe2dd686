/*
 * Keeps one session's content in memory as a single growing byte array that serves as both the
 * upload source and the readable content.
 */
package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.OutputStreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike ResettableBuffer, openOutput() returns the same stream every time, so writes accumulate.
 */
public class ByteBufferStream  implements OutputStreamSource, ContentSource
{
    private ByteArrayOutputStream buffer;

    public ByteBufferStream()
    {
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public OutputStream openOutput()
    {
        return this.buffer;
    }

    @Override
    public InputStream openInput()
    {
        // Each call copies the bytes written so far, so a stream already returned does not see
        // later writes.
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public long length()
    {
        // Counts the bytes written so far, which matches the length of a stream opened now.
        return this.buffer.size();
    }
}
