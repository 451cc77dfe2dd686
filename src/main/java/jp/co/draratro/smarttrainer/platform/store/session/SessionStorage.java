/*
 * Binds the sync repository to sessions: createRecord() yields a new SessionRecord every time, and
 * requests are named "sessions".
 */
package jp.co.draratro.smarttrainer.platform.store.session;

import com.draratro.csx.storage.client.object.ObjectOptions;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;

public abstract class SessionStorage extends AbstractSyncRepository
{
    @Override
    protected ObjectOptions createRecord()
    {
        return new SessionRecord();
    }

    @Override
    public String getRequestName()
    {
        return "sessions";
    }
}
