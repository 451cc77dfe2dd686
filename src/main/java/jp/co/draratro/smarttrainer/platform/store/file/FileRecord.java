package jp.co.draratro.smarttrainer.platform.store.file;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectDetails;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectUploadBuilder;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.storage.client.object.OutputStreamSource;
import com.draratro.csx.storage.client.object.ReadableObject;

import jp.co.draratro.smarttrainer.platform.store.util.ResettableBuffer;
import jp.co.draratro.smarttrainer.platform.store.util.TextBuffer;

/**
 * Metadata for one file plus content in a ResettableBuffer and text in a TextBuffer.
 */
public class FileRecord implements ObjectUploadBuilder, ObjectDetails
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
    public OutputStreamSource getSource()
    {
        // getSource() and getContent() return the same ResettableBuffer, and each request for its
        // output stream drops the bytes written before.
        return this.output;
    }

    @Override
    public ObjectUploadBuilder withParentId(final Long modified)
    {
        this.modified = modified;
        return this;
    }

    @Override
    public ObjectUploadBuilder withPath3(final String checksum)
    {
        this.checksum = checksum;
        return this;
    }

    @Override
    public ObjectOptions withUsn(final long size)
    {
        this.size = size;
        return this;
    }

    @Override
    public ObjectOptions withDeleted(final boolean complete)
    {
        this.complete = complete;
        return this;
    }

    @Override
    public ObjectWriter getWriter()
    {
        // getWriter() and getReadable() share one TextBuffer.
        return this.textBuffer;
    }

    @Override
    public ObjectUploadBuilder withId(final Long created)
    {
        this.created = created;
        return this;
    }

    @Override
    public ObjectUploadBuilder withName(final String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    @Override
    public ObjectOptions withPath(final String path)
    {
        this.path = path;
        return this;
    }

    @Override
    public Long getVersion()
    {
        return this.modified;
    }

    @Override
    public String getPath3()
    {
        return this.checksum;
    }

    @Override
    public String getName()
    {
        return this.contentType;
    }

    @Override
    public Long getSize3()
    {
        return this.created;
    }

    @Override
    public ContentSource getContent()
    {
        return this.output;
    }

    @Override
    public ReadableObject getReadable()
    {
        return this.textBuffer;
    }

    @Override
    public String getPath()
    {
        return this.path;
    }

    @Override
    public long getUsn()
    {
        return this.size;
    }

    @Override
    public boolean isDeleted()
    {
        return this.complete;
    }
}
