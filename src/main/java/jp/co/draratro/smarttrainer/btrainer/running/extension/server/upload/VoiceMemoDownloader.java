/*
 * Downloads the audio file of one voice memo, picked by id, to the memo's local voice file path
 * and records that path back in the store. run checks sign-in and free space and loads the memo.
 * It then downloads through download with up to three tries, checks the declared size against the
 * received length, and copies the stream to disk. The response field is filled by
 * VoiceMemoDownloadCallback during download, and run reads it after an OK result. Timing entries
 * are written around the work, and the measurement logs are closed in finally.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.json.VoiceStampCodec;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class VoiceMemoDownloader extends RequestTask {

    final ResponseData result = new ResponseData();

    final String cacheDir;
    final boolean storageAvailable;
    final ResultStore2 memoStore;
    final long memoId;
    boolean downloading = false;
    /**
     * Written by the callback while download runs; null until then.
     */
    VoiceStampCodec response;

    public VoiceMemoDownloader(long memoId, Context context, ResponseHandler handler) {
        super(context, handler);
        this.result.setRequestType(ServerRequestType.VOICE_STAMP_FILE);
        this.memoStore = ManagerProvider.getResultStore2(context);
        this.memoId = memoId;
        this.cacheDir = AppStorage.getExternalFilesPath(context);
        // Free space is checked once, at construction, not when run starts.
        this.storageAvailable = StorageManager.hasEnoughSpace(context);
    }

    /**
     * Starts a download of the memo key through the shared service session and returns its
     * SyncError; the callback gets the memo so it can name the request path.
     */
    private SyncError download(VoiceStampRecord memo) {
        return SyncFactoryProvider.getFactory()
                .getServiceSession().download(memo.getKey(), new VoiceMemoDownloadCallback(this, memo));
    }

    @Override
    public void run() {
        if (!super.isSignedIn()) {
            this.result.setStatus(SyncResult.SESSION_EXPIRE);
            finish(this.result);
            return;
        }

        if (!this.storageAvailable) {
            this.result.setStatus(SyncResult.FULL_STORAGE);
            finish(this.result);
            return;
        }

        VoiceStampRecord memo = this.memoStore.getSplitById(this.memoId);
        Logger2.debug("Start downloading VoiceMemo!!!!");
        // A missing memo is not an error: its id is forwarded as the data with no status set here.
        if (memo == null) {
            this.result.setData(this.memoId);
            forwardResponse(this.result);
            return;
        }

        if (memo.getKey() == null || memo.getKey().isEmpty()) {
            this.result.setStatus(SyncResult.DATA_NOT_FOUND);
            finish(this.result);
            return;
        }

        // The finally below runs on every exit from this try, including the early returns for
        // CANCELED and failed results.
        try {
            MeasurementLogWriter.openLogs(this.cacheDir, "DownLoadVoiceMemo");
            MeasurementLogWriter.writeTimeStampEntry(memo.getKey(), "DownLoadVoiceMemo");

            // Up to three attempts, retrying only on network or service errors
            int retries = 3;
            // Overwritten by the first attempt, since the loop runs at least once.
            SyncError error = SyncError.ERR_UNEXPECTED;
            while (retries-- != 0) {
                error = download(memo);
                if (error != SyncError.ERR_NETWORK) {
                    if (error != SyncError.ERR_SERVICE_UNAVAILABLE) {
                        break;
                    }
                }
                Thread.sleep(3000);
            }

            // A cancelled download ends without calling finish or forwardResponse.
            if (error == SyncError.CANCELED) {
                return;
            }

            if (error != SyncError.OK) {
                this.result.setStatus(SyncResult.fromResultCode(error));
                finish(this.result);
                return;
            }

            String path = memo.getVoiceFilePath();
            VoiceStampCodec r = this.response;
            // A declared size that differs from the readable length is reported as a network
            // error; a null size skips the check.
            if ((r.getSize() != null) && (r.getSize() != r.getReadable().length())) {
                this.result.setStatus(SyncResult.NETWORK_ERROR);
                finish(this.result);
                return;
            }

            // Streams 1024 bytes at a time into the memo's voice file path, replacing any existing
            // file there.
            InputStream in = r.getReadable().openInput();
            OutputStream out = null;
            try {
                out = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                // Both streams are closed even when reading or writing throws; that exception then
                // reaches the generic catch and becomes UNEXPECTED.
                in.close();
                if (out != null) {
                    out.close();
                }
            }

            MeasurementLogWriter.writeSizeEntry(memo.getKey(), "DownLoadVoiceMemo", r.getReadable().length());
            // The saved memo carries the local path in its description, then its id is forwarded
            // as the result data.
            memo.setDescription(path);
            this.memoStore.saveSyncedSplit(memo);

            this.result.setData(memo.getId());
            forwardResponse(this.result);

        } catch (InterruptedException e) {
            // An interrupt during the retry sleep is only logged; no status is sent to the
            // handler.
            Logger2.logException(e);
        } catch (Exception e) {
            this.result.setStatus(SyncResult.UNEXPECTED);
            finish(this.result);
        } finally {
            MeasurementLogWriter.writeTimeStampEntry(
                    memo.getKey(), "DownLoadVoiceMemo");
            MeasurementLogWriter.closeLogs();
        }
    }
}
