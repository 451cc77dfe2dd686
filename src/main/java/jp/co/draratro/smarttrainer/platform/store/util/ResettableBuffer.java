package jp.co.draratro.smarttrainer.platform.store.util;

import com.draratro.csx.storage.client.object.a_2;
import com.draratro.csx.storage.client.object.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte buffer whose content is replaced, not appended to, each time an output stream is requested.
 */
public class ResettableBuffer implements a_2, b
{
    private ByteArrayOutputStream buffer;

    public ResettableBuffer()
    {
        this.buffer = new ByteArrayOutputStream();
    }

    // Every call discards earlier content and starts a fresh buffer.
    @Override
    public synchronized OutputStream a()
    {
        // An earlier stream stays writable, but its bytes no longer reach b() or c().
        return this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public synchronized InputStream b()
    {
        // Returns a copy; a later a() call does not affect streams already handed out.
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public long c()
    {
        return this.buffer.size();
    }
}
