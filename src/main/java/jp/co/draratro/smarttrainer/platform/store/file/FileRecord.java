/*
 * Holds one file object's metadata and content in memory, acting both as the upload builder a
 * caller fills and as the object details read back later. Fluent with* methods store each value
 * and return this, and the getters return the stored fields unchanged, so whatever was set last,
 * including null, is what readers see. Content lives in two separate stores: a ResettableBuffer
 * behind getSource() and getContent(), and a TextBuffer behind getWriter() and getReadable().
 * Bytes written to one never appear in the other.
 */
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

public class FileRecord implements ObjectUploadBuilder, ObjectDetails
{
    private ResettableBuffer output;
    private TextBuffer textBuffer;
    /**
     * Holds the path set by withPath(String) and returned by getPath().
     */
    private String id;
    private Long accrualTime;
    private long usn;
    /**
     * Kept apart from output.length(): getSize() reports the value given to withSize(Long), not
     * the number of bytes actually written.
     */
    private Long size;
    /**
     * Independent of the content type held by the TextBuffer, which is set through
     * getWriter().withContentType(String); changing one leaves the other as it was.
     */
    private String contentType;
    private boolean deleted;
    /**
     * Stored separately from contentType; neither getter falls back on the other when its own
     * field is null.
     */
    private String mediaType;

    public FileRecord()
    {
        // deleted starts false and usn at 0; accrualTime, size, id, contentType and mediaType
        // stay null until set.
        this.deleted = false;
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
    public ObjectUploadBuilder withSize(final Long size)
    {
        this.size = size;
        return this;
    }

    @Override
    public ObjectUploadBuilder withMediaType(final String mediaType)
    {
        this.mediaType = mediaType;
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
    public ObjectWriter getWriter()
    {
        // getWriter() and getReadable() share one TextBuffer.
        return this.textBuffer;
    }

    @Override
    public ObjectUploadBuilder withAccrualTime(final Long accrualTime)
    {
        this.accrualTime = accrualTime;
        return this;
    }

    @Override
    public ObjectUploadBuilder withContentType(final String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    @Override
    public ObjectOptions withPath(final String id)
    {
        this.id = id;
        return this;
    }

    @Override
    public Long getSize()
    {
        return this.size;
    }

    @Override
    public String getMediaType()
    {
        return this.mediaType;
    }

    @Override
    public String getContentType()
    {
        return this.contentType;
    }

    @Override
    public Long getAccrualTime()
    {
        return this.accrualTime;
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
}
