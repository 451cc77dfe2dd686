package jp.co.draratro.smarttrainer.platform.store.file;

import com.draratro.csx.storage.client.object.n;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;

/**
 * Repository whose records are FileRecord instances, under the request name "files".
 */
public abstract class FileStorage extends AbstractSyncRepository
{
    @Override
    protected n createRecord()
    {
        return new FileRecord();
    }

    @Override
    public String getRequestName()
    {
        return "files";
    }
}
