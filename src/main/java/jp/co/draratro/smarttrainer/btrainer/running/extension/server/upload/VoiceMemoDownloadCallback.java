/*
 * Bridges a download of one voice memo to its VoiceMemoDownloader: the SyncCallback overrides cast
 * the SyncResponse to GetResponse and delegate to the typed methods above them. buildRequest
 * supplies a VoiceStampCodec whose path is the memo key, and onResponse stores the filled object
 * in the owner's response field, which run reads after download returns OK. The success and
 * failure callbacks do nothing, and every boolean hook returns true.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncResponse;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.json.VoiceStampCodec;

class VoiceMemoDownloadCallback implements SyncCallback {

    final VoiceMemoDownloader owner;
    final VoiceStampRecord memo;

    VoiceMemoDownloadCallback(VoiceMemoDownloader downloader, VoiceStampRecord m) {
        this.owner = downloader;
        this.memo = m;
    }

    public void handleResult(GetResponse response, Object context) {}

    public void handleError(Throwable throwable, GetResponse response, Object context) {}

    public boolean shouldRetry(ObjectOptions options, GetResponse response, Object context) {
        return true;
    }

    /**
     * The path comes from the same memo whose key is passed to download, so the request and its
     * target match.
     */
    public ObjectOptions createResponse(GetResponse response, Object context) {
        VoiceStampCodec result = new VoiceStampCodec();
        result.withPath(this.memo.getKey());
        return result;
    }

    public boolean shouldContinue(GetResponse response, Object context) {
        return true;
    }

    // Hands the downloaded content back to the downloader
    public boolean storeResponse(ObjectOptions responseData, GetResponse response, Object context) {
        // The cast expects the object built in createResponse; the owner's field is overwritten on
        // each call, so the last stored response wins.
        this.owner.response = (VoiceStampCodec) responseData;
        return true;
    }

    @Override
    public void onSuccess(SyncResponse response, Object context) {
        handleResult((GetResponse) response, context);
    }

    @Override
    public void onFailure(Throwable throwable, SyncResponse response, Object context) {
        handleError(throwable, (GetResponse) response, context);
    }

    @Override
    public boolean onResult(ObjectOptions responseData, SyncResponse response, Object context) {
        // Delegates to shouldRetry, which returns true whatever the response.
        return shouldRetry(responseData, (GetResponse) response, context);
    }

    @Override
    public ObjectOptions buildRequest(SyncResponse response, Object context) {
        return createResponse((GetResponse) response, context);
    }

    @Override
    public boolean shouldContinue(SyncResponse response, Object context) {
        return shouldContinue((GetResponse) response, context);
    }

    @Override
    public boolean onResponse(ObjectOptions responseData, SyncResponse response, Object context) {
        return storeResponse(responseData, (GetResponse) response, context);
    }
}
