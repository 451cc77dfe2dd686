package jp.co.draratro.smarttrainer.platform.store.property;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectContentInfo;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectRenameBuilder;
import com.draratro.csx.storage.client.object.OutputStreamSource;

import jp.co.draratro.smarttrainer.platform.store.util.ResettableBuffer;

/**
 * Property entry with only a ResettableBuffer, reached through both getSource() and getContent(), and no text
 * buffer.
 */
public class PropertyRecord implements ObjectRenameBuilder, ObjectContentInfo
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
    public OutputStreamSource getSource()
    {
        // Same buffer as getContent(); requesting its output stream again discards what was written.
        return this.buffer;
    }

    @Override
    public ObjectRenameBuilder withName(final String invoke)
    {
        this.invoke = invoke;
        return this;
    }

    @Override
    public ObjectOptions withUsn(final long length)
    {
        this.length = length;
        return this;
    }

    @Override
    public ObjectOptions withDeleted(final boolean readOnly)
    {
        this.readOnly = readOnly;
        return this;
    }

    @Override
    public String getPath4()
    {
        return this.invoke;
    }

    @Override
    public ContentSource getContent()
    {
        return this.buffer;
    }

    @Override
    public ObjectOptions withPath(final String path)
    {
        this.path = path;
        return this;
    }

    @Override
    public String getPath()
    {
        return this.path;
    }

    @Override
    public long getUsn()
    {
        return this.length;
    }

    @Override
    public boolean isDeleted()
    {
        return this.readOnly;
    }

    /**
     * The properties endpoint sends no update date, so this is 0 and readers fall back on the
     * times in the content.
     */
    public long getUpdateDate()
    {
        return 0L;
    }
}
