package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.a_2;
import com.draratro.csx.storage.client.object.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike ResettableBuffer, a() returns the same stream every time, so writes accumulate.
 */
public class ByteBufferStream  implements a_2, b
{
    private ByteArrayOutputStream buffer;

    public ByteBufferStream()
    {
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public OutputStream a()
    {
        return this.buffer;
    }

    /**
     * Each call copies the current bytes; later writes are not visible to it.
     */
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
}
