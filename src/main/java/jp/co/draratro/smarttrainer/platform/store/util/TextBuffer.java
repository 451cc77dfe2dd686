package jp.co.draratro.smarttrainer.platform.store.util;

import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.storage.client.object.ReadableObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte buffer with a content type; openOutput() always returns the same stream, so writes accumulate, and openInput() copies what
 * is there at call time.
 */
public class TextBuffer implements ObjectWriter, ReadableObject
{
    private String contentType;
    private ByteArrayOutputStream buffer;

    public TextBuffer()
    {
        // 64 is only the starting capacity; the buffer grows as needed.
        this.buffer = new ByteArrayOutputStream(64);
    }

    @Override
    public ObjectWriter withContentType(final String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    @Override
    public OutputStream openOutput()
    {
        return this.buffer;
    }

    @Override
    public InputStream openInput()
    {
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public long length()
    {
        return this.buffer.size();
    }

    @Override
    public String getContentType()
    {
        return this.contentType;
    }
}
