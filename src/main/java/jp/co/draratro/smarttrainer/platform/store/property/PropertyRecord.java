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
    private String id;
    private long usn;
    private String key;
    private boolean deleted;

    public PropertyRecord()
    {
        // usn starts at 0 and deleted at false; id and key stay null until set.
        this.usn = 0;
        this.buffer = new ResettableBuffer();
    }

    @Override
    public OutputStreamSource getSource()
    {
        // Same buffer as getContent(); requesting its output stream again discards what was written.
        return this.buffer;
    }

    @Override
    public ObjectRenameBuilder withKey(final String key)
    {
        this.key = key;
        return this;
    }

    @Override
    public ObjectOptions withUsn(final long usn)
    {
        this.usn = usn;
        return this;
    }

    @Override
    public ObjectOptions withDeleted(final boolean deleted)
    {
        this.deleted = deleted;
        return this;
    }

    @Override
    public String getKey()
    {
        return this.key;
    }

    @Override
    public ContentSource getContent()
    {
        return this.buffer;
    }

    @Override
    public ObjectOptions withPath(final String id)
    {
        this.id = id;
        return this;
    }

    @Override
    public String getPath()
    {
        return this.id;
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

    /**
     * The properties endpoint sends no update date, so this is 0 and readers fall back on the
     * times in the content.
     */
    public long getUpdateDate()
    {
        return 0L;
    }
}
