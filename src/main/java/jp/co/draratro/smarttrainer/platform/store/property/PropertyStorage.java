/*
 * Binds the sync repository to properties: createRecord() returns a new PropertyRecord each call,
 * and requests go under "properties.service".
 */
package jp.co.draratro.smarttrainer.platform.store.property;

import com.draratro.csx.storage.client.object.ObjectOptions;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;

public abstract class PropertyStorage extends AbstractSyncRepository
{
    @Override
    protected ObjectOptions createRecord()
    {
        return new PropertyRecord();
    }

    @Override
    public String getRequestName()
    {
        return "properties.service";
    }
}
