package jp.co.draratro.smarttrainer.platform.store.property;

import com.draratro.csx.storage.client.object.a_2;
import com.draratro.csx.storage.client.object.b;
import com.draratro.csx.storage.client.object.i;
import com.draratro.csx.storage.client.object.j;
import com.draratro.csx.storage.client.object.n;

import jp.co.draratro.smarttrainer.platform.store.util.ResettableBuffer;

/**
 * Property entry with only a ResettableBuffer, reached through both a() and c(), and no text
 * buffer.
 */
public class PropertyRecord implements i, j
{
    private ResettableBuffer buffer;
    private String path;
    private long length;
    private String invoke;
    private boolean readOnly;

    public PropertyRecord()
    {
        // length starts at 0 and readOnly at false; path and invoke stay null until set.
        this.length = 0;
        this.buffer = new ResettableBuffer();
    }

    @Override
    public a_2 a()
    {
        // Same buffer as c(); requesting its output stream again discards what was written.
        return this.buffer;
    }

    @Override
    public i a(final String invoke)
    {
        this.invoke = invoke;
        return this;
    }

    @Override
    public n a(final long length)
    {
        this.length = length;
        return this;
    }

    @Override
    public n a(final boolean readOnly)
    {
        this.readOnly = readOnly;
        return this;
    }

    @Override
    public String b()
    {
        return this.invoke;
    }

    @Override
    public b c()
    {
        return this.buffer;
    }

    @Override
    public n c(final String path)
    {
        this.path = path;
        return this;
    }

    @Override
    public String i()
    {
        return this.path;
    }

    @Override
    public long j()
    {
        return this.length;
    }

    @Override
    public boolean k()
    {
        return this.readOnly;
    }
}
