package jp.co.draratro.smarttrainer.platform.store.message;

import com.draratro.csx.storage.client.object.ObjectMetadata;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectQuery;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.storage.client.object.ReadableObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.draratro.smarttrainer.platform.store.util.TextBuffer;

/**
 * Holds one message's metadata plus two separate byte stores: a TextBuffer reached through getWriter() and
 * getReadable(), and a raw buffer reached through openOutput and openInput.
 */
public class MessageBuilder implements ObjectQuery, ObjectMetadata
{
    private TextBuffer text;
    private ByteArrayOutputStream buffer;
    private Long parent;
    private Long id;
    private long usn;
    private String name;
    private boolean deleted;
    private String sessionId;

    /**
     * usn starts at -1 and deleted at false; parent, id, name and sessionId stay null until
     * set.
     */
    public MessageBuilder()
    {
        this.usn = -1;
        this.deleted = false;
        this.text = new TextBuffer();
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public ObjectWriter getWriter()
    {
        // getWriter() and getReadable() return the same TextBuffer, so bytes written through one are read back
        // through the other.
        return this.text;
    }

    @Override
    public ObjectQuery withId(final Long id)
    {
        return this.setId(id);
    }

    @Override
    public ObjectQuery withSessionId(final String sessionId)
    {
        return this.setSessionId(sessionId);
    }

    @Override
    public ObjectOptions withUsn(final long usn)
    {
        return this.setUsn(usn);
    }

    @Override
    public ObjectOptions withDeleted(final boolean deleted)
    {
        return this.setDeleted(deleted);
    }

    @Override
    public ObjectQuery withParentId(final Long parent)
    {
        // Unlike the other setters, parent has no public fluent counterpart; withParentId(Long) is the only
        // way to set it.
        this.parent = parent;
        return this;
    }

    @Override
    public String getSessionId()
    {
        return this.sessionId;
    }

    public MessageBuilder setUsn(final long usn)
    {
        this.usn = usn;
        return this;
    }

    public MessageBuilder setName(final String name)
    {
        this.name = name;
        return this;
    }

    public MessageBuilder setDeleted(final boolean deleted)
    {
        this.deleted = deleted;
        return this;
    }

    @Override
    public ObjectOptions withPath(final String name)
    {
        return this.setName(name);
    }

    @Override
    public Long getSize()
    {
        return this.id;
    }

    public MessageBuilder setId(final Long id)
    {
        this.id = id;
        return this;
    }

    @Override
    public Long getAccrualTime()
    {
        return this.parent;
    }

    public MessageBuilder setSessionId(final String sessionId)
    {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public ReadableObject getReadable()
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
    public String getPath()
    {
        return this.name;
    }

    @Override
    public long getUsn()
    {
        return this.usn;
    }

    @Override
    public boolean isDeleted()
    {
        return this.deleted;
    }
}
