/*
 * Binds the sync repository to file objects: each createRecord() call returns a fresh FileRecord,
 * and requests use the name "files".
 */
package jp.co.draratro.smarttrainer.platform.store.file;

import com.draratro.csx.storage.client.object.ObjectOptions;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;

public abstract class FileStorage extends AbstractSyncRepository
{
    @Override
    protected ObjectOptions createRecord()
    {
        return new FileRecord();
    }

    @Override
    public String getRequestName()
    {
        return "files";
    }
}
