package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectDeleteBuilder;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectRevisionInfo;
import com.draratro.csx.storage.client.object.OutputStreamSource;

/**
 * Session metadata plus a ByteBufferStream, whose content accumulates across writes instead of
 * being reset.
 */
public class SessionRecord implements ObjectDeleteBuilder, ObjectRevisionInfo
{
    private ByteBufferStream data;
    private boolean secure;
    private Long lastAccess;
    private Long created;
    private Long expires;
    private String key;
    private String token;

    public SessionRecord()
    {
        // secure starts false; key, token, expires and the timestamps stay null until set.
        this.secure = false;
        this.data = new ByteBufferStream();
    }

    @Override
    public OutputStreamSource getSource()
    {
        return this.data;
    }

    @Override
    public ObjectDeleteBuilder withParentId(final Long lastAccess)
    {
        this.lastAccess = lastAccess;
        return this;
    }

    @Override
    public ObjectDeleteBuilder withPath4(final String key)
    {
        this.key = key;
        return this;
    }

    @Override
    public ObjectOptions withUsn(final long expires)
    {
        this.expires = expires;
        return this;
    }

    @Override
    public ObjectOptions withDeleted(final boolean secure)
    {
        this.secure = secure;
        return this;
    }

    @Override
    public ObjectDeleteBuilder withId(final Long created)
    {
        this.created = created;
        return this;
    }

    @Override
    public Long getVersion()
    {
        return this.lastAccess;
    }

    @Override
    public ObjectOptions withPath(final String token)
    {
        this.token = token;
        return this;
    }

    @Override
    public Long getId()
    {
        return this.created;
    }

    @Override
    public ContentSource getContent()
    {
        return this.data;
    }

    @Override
    public String getPath5()
    {
        return this.key;
    }

    @Override
    public String getPath()
    {
        return this.token;
    }

    @Override
    public long getUsn()
    {
        // Call withUsn(long) first: expires is a Long with no initial value, and unboxing null throws
        // NullPointerException.
        return this.expires;
    }

    @Override
    public boolean isDeleted()
    {
        return this.secure;
    }
}
