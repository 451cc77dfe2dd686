package jp.co.draratro.smarttrainer.platform.store.file;

import com.draratro.csx.storage.client.object.a_2;
import com.draratro.csx.storage.client.object.b;
import com.draratro.csx.storage.client.object.c;
import com.draratro.csx.storage.client.object.d;
import com.draratro.csx.storage.client.object.g;
import com.draratro.csx.storage.client.object.h;
import com.draratro.csx.storage.client.object.n;

import jp.co.draratro.smarttrainer.platform.store.util.ResettableBuffer;
import jp.co.draratro.smarttrainer.platform.store.util.TextBuffer;

/**
 * Metadata for one file plus content in a ResettableBuffer and text in a TextBuffer.
 */
public class FileRecord implements g, h, n
{
    private ResettableBuffer output;
    private TextBuffer textBuffer;
    private String path;
    private Long created;
    private long size;
    private Long modified;
    private String contentType;
    private boolean complete;
    private String checksum;

    public FileRecord()
    {
        // complete starts false and size at 0; created, modified, path, contentType and checksum
        // stay null until set.
        this.complete = false;
        this.output = new ResettableBuffer();
        this.textBuffer = new TextBuffer();
    }

    @Override
    public a_2 a()
    {
        // a() and g() return the same ResettableBuffer, and each request for its output stream
        // drops the bytes written before.
        return this.output;
    }

    @Override
    public g a(final Long modified)
    {
        this.modified = modified;
        return this;
    }

    @Override
    public g a(final String checksum)
    {
        this.checksum = checksum;
        return this;
    }

    @Override
    public n a(final long size)
    {
        this.size = size;
        return this;
    }

    @Override
    public n a(final boolean complete)
    {
        this.complete = complete;
        return this;
    }

    @Override
    public c b()
    {
        // b() and h() share one TextBuffer.
        return this.textBuffer;
    }

    @Override
    public g b(final Long created)
    {
        this.created = created;
        return this;
    }

    @Override
    public g b(final String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    @Override
    public n c(final String path)
    {
        this.path = path;
        return this;
    }

    @Override
    public Long c()
    {
        return this.modified;
    }

    @Override
    public String d()
    {
        return this.checksum;
    }

    @Override
    public String e()
    {
        return this.contentType;
    }

    @Override
    public Long f()
    {
        return this.created;
    }

    @Override
    public b g()
    {
        return this.output;
    }

    @Override
    public d h()
    {
        return this.textBuffer;
    }

    @Override
    public String i()
    {
        return this.path;
    }

    @Override
    public long j()
    {
        return this.size;
    }

    @Override
    public boolean k()
    {
        return this.complete;
    }
}
