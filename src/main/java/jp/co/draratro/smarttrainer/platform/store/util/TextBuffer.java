package jp.co.draratro.smarttrainer.platform.store.util;

import com.draratro.csx.storage.client.object.c;
import com.draratro.csx.storage.client.object.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named byte buffer; a() always returns the same stream, so writes accumulate, and b() copies what
 * is there at call time.
 */
public class TextBuffer implements c, d
{
    private String name;
    private ByteArrayOutputStream buffer;

    public TextBuffer()
    {
        // 64 is only the starting capacity; the buffer grows as needed.
        this.buffer = new ByteArrayOutputStream(64);
    }

    @Override
    public c a(final String name)
    {
        this.name = name;
        return this;
    }

    @Override
    public OutputStream a()
    {
        return this.buffer;
    }

    @Override
    public InputStream b()
    {
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public long c()
    {
        return this.buffer.size();
    }

    @Override
    public String d()
    {
        return this.name;
    }
}
