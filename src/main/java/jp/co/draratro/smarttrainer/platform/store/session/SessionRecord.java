/*
 * Holds one session object's type, path, start and end times, usn and deleted flag, all set
 * through fluent with* methods that return this. It also holds a ByteBufferStream that serves as
 * both the write source and the readable content. Because that stream accumulates, bytes written
 * through getSource() stay readable through getContent(), and a second write appends rather than
 * replacing. The timestamps are stored and returned as given, with no check that the start comes
 * before the end.
 */
package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectDeleteBuilder;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectRevisionInfo;
import com.draratro.csx.storage.client.object.OutputStreamSource;

public class SessionRecord implements ObjectDeleteBuilder, ObjectRevisionInfo
{
    private ByteBufferStream data;
    private boolean deleted;
    private Long endTime;
    private Long startTime;
    /**
     * Boxed, unlike the primitive usn in the other records; withUsn(long) boxes the value when it
     * is stored.
     */
    private Long usn;
    private String sessionType;
    private String id;

    public SessionRecord()
    {
        // deleted starts false; sessionType, id, usn and the timestamps stay null until set.
        this.deleted = false;
        this.data = new ByteBufferStream();
    }

    @Override
    public OutputStreamSource getSource()
    {
        return this.data;
    }

    @Override
    public ObjectDeleteBuilder withEndTime(final Long endTime)
    {
        this.endTime = endTime;
        return this;
    }

    @Override
    public ObjectDeleteBuilder withSessionType(final String sessionType)
    {
        this.sessionType = sessionType;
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
    public ObjectDeleteBuilder withStartTime(final Long startTime)
    {
        this.startTime = startTime;
        return this;
    }

    @Override
    public Long getEndTime()
    {
        return this.endTime;
    }

    @Override
    public ObjectOptions withPath(final String id)
    {
        // The path is kept in the id field and returned unchanged by getPath().
        this.id = id;
        return this;
    }

    @Override
    public Long getStartTime()
    {
        return this.startTime;
    }

    @Override
    public ContentSource getContent()
    {
        return this.data;
    }

    @Override
    public String getSessionType()
    {
        return this.sessionType;
    }

    @Override
    public String getPath()
    {
        return this.id;
    }

    @Override
    public long getUsn()
    {
        // Call withUsn(long) first: usn is a Long with no initial value, and unboxing null throws
        // NullPointerException.
        return this.usn;
    }

    @Override
    public boolean isDeleted()
    {
        return this.deleted;
    }
}
