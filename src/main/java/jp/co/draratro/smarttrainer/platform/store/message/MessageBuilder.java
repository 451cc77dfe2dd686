package jp.co.draratro.smarttrainer.platform.store.message;

import com.draratro.csx.storage.client.object.c;
import com.draratro.csx.storage.client.object.d;
import com.draratro.csx.storage.client.object.e;
import com.draratro.csx.storage.client.object.f;
import com.draratro.csx.storage.client.object.n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.draratro.smarttrainer.platform.store.util.TextBuffer;

/**
 * Holds one message's metadata plus two separate byte stores: a TextBuffer reached through a() and
 * e(), and a raw buffer reached through openOutput and openInput.
 */
public class MessageBuilder implements e, f
{
    private TextBuffer text;
    private ByteArrayOutputStream buffer;
    private Long parent;
    private Long id;
    private long generation;
    private String name;
    private boolean readable;
    private String path2;

    /**
     * generation starts at -1 and readable at false; parent, id, name and path2 stay null until
     * set.
     */
    public MessageBuilder()
    {
        this.generation = -1;
        this.readable = false;
        this.text = new TextBuffer();
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public c a()
    {
        // a() and e() return the same TextBuffer, so bytes written through one are read back
        // through the other.
        return this.text;
    }

    @Override
    public e a(final Long id)
    {
        return this.setId(id);
    }

    @Override
    public e a(final String path2)
    {
        return this.setPath2(path2);
    }

    @Override
    public n a(final long generation)
    {
        return this.setGeneration(generation);
    }

    @Override
    public n a(final boolean readable)
    {
        return this.setReadable(readable);
    }

    @Override
    public e b(final Long parent)
    {
        // Unlike the other setters, parent has no public fluent counterpart; b(Long) is the only
        // way to set it.
        this.parent = parent;
        return this;
    }

    @Override
    public String b()
    {
        return this.path2;
    }

    public MessageBuilder setGeneration(final long generation)
    {
        this.generation = generation;
        return this;
    }

    public MessageBuilder setName(final String name)
    {
        this.name = name;
        return this;
    }

    public MessageBuilder setReadable(final boolean readable)
    {
        this.readable = readable;
        return this;
    }

    @Override
    public n c(final String name)
    {
        return this.setName(name);
    }

    @Override
    public Long c()
    {
        return this.id;
    }

    public MessageBuilder setId(final Long id)
    {
        this.id = id;
        return this;
    }

    @Override
    public Long d()
    {
        return this.parent;
    }

    public MessageBuilder setPath2(final String path2)
    {
        this.path2 = path2;
        return this;
    }

    @Override
    public d e()
    {
        return this.text;
    }

    public OutputStream openOutput()
    {
        return this.buffer;
    }

    /**
     * Each call copies the bytes written so far, so later writes do not show up in an input
     * already opened.
     */
    public InputStream openInput()
    {
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public String i()
    {
        return this.name;
    }

    @Override
    public long j()
    {
        return this.generation;
    }

    @Override
    public boolean k()
    {
        return this.readable;
    }
}
