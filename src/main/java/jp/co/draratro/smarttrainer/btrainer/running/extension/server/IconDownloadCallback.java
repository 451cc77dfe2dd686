package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.storage.client.object.ObjectOptions;

/**
 * Download callback for the icon file. Apart from buildRequest, every hook does nothing or
 * returns true.
 */
class IconDownloadCallback implements com.draratro.csx.protocol.SyncCallback<GetResponse> {

    final FileRecord request;
    final UserIconSync owner;

    IconDownloadCallback(UserIconSync owner, FileRecord request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onSuccess(GetResponse response, Object tag) {
    }

    @Override
    public void onFailure(Throwable error, GetResponse response, Object tag) {
    }

    @Override
    public boolean onResult(ObjectOptions options, GetResponse response, Object tag) {
        return true;
    }

    /**
     * The handler writes into the FileRecord given at construction, which fetchIconStream then
     * returns.
     */
    @Override
    public ObjectOptions buildRequest(GetResponse response, Object tag) {
        return this.request;
    }

    @Override
    public boolean onResponse(ObjectOptions options, GetResponse response, Object tag) {
        return true;
    }

    @Override
    public boolean shouldContinue(GetResponse response, Object tag) {
        return true;
    }

}
