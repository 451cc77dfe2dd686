package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.a_2;
import com.draratro.csx.storage.client.object.b;
import com.draratro.csx.storage.client.object.k;
import com.draratro.csx.storage.client.object.l;
import com.draratro.csx.storage.client.object.n;

/**
 * Session metadata plus a ByteBufferStream, whose content accumulates across writes instead of
 * being reset.
 */
public class SessionRecord implements k, l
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
    public a_2 a()
    {
        return this.data;
    }

    @Override
    public k a(final Long lastAccess)
    {
        this.lastAccess = lastAccess;
        return this;
    }

    @Override
    public k a(final String key)
    {
        this.key = key;
        return this;
    }

    @Override
    public n a(final long expires)
    {
        this.expires = expires;
        return this;
    }

    @Override
    public n a(final boolean secure)
    {
        this.secure = secure;
        return this;
    }

    @Override
    public k b(final Long created)
    {
        this.created = created;
        return this;
    }

    @Override
    public Long b()
    {
        return this.lastAccess;
    }

    @Override
    public n c(final String token)
    {
        this.token = token;
        return this;
    }

    @Override
    public Long c()
    {
        return this.created;
    }

    @Override
    public b d()
    {
        return this.data;
    }

    @Override
    public String e()
    {
        return this.key;
    }

    @Override
    public String i()
    {
        return this.token;
    }

    @Override
    public long j()
    {
        // Call a(long) first: expires is a Long with no initial value, and unboxing null throws
        // NullPointerException.
        return this.expires;
    }

    @Override
    public boolean k()
    {
        return this.secure;
    }
}
