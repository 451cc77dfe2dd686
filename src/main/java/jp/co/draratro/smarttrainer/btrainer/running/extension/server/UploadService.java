/*
 * Uploads stored workout results of one workout code type to a server, one record at a time, on
 * the IntentService worker thread. A subclass supplies the code type, upload URL, domain, token,
 * JSON conversion and the actual post. This class fixes the order: load summaries, check the
 * network, check the URL, then load, convert and post each record. Each outcome is sent as a local
 * broadcast carrying a ServerMessage with a progress, complete or fail status. A cancel intent
 * sets a shared flag that the loop checks before each record.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public abstract class UploadService extends IntentService {

    /**
     * ACTION_RUN_UPLOAD is only used here as the action of outgoing broadcasts, so receivers
     * register for it, while ACTION_CANCEL is matched on incoming start intents.
     */
    private static final String ACTION_RUN_UPLOAD = "jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.UPLOAD_ACTION";
    private static final String ACTION_CANCEL     = "jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.CANCEL";

    private static final String logTag = UploadService.class.getSimpleName();

    protected CurrentWorkoutService connectionManager;
    protected ResultStore2 dataStore;
    private RunningManager recordLoader;

    /**
     * Volatile because onStartCommand sets it on the main thread while onHandleIntent reads it on
     * the worker thread during the upload loop.
     */
    protected volatile boolean cancelled = false;

    public UploadService() {
        super(logTag);
    }

    public UploadService(final String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both helpers live for the service's lifetime and are released and nulled in onDestroy,
        // so they must not be used after the service is destroyed.
        connectionManager = new CurrentWorkoutService(getApplicationContext());
        connectionManager.init(getApplicationContext());

        recordLoader = new RunningManager();
        recordLoader.init(this);
    }

    @Override
    public void onDestroy() {
        connectionManager.release(getApplicationContext());
        connectionManager = null;
        recordLoader.release(this);
        recordLoader = null;

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The flag was already set in onStartCommand when this intent arrived, and the running
        // upload has seen it by the time this queued intent is handled, so the flag is cleared
        // here to let the next upload start uncancelled.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = false;
            return;
        }

        dataStore = ManagerProvider.getResultStore2(getApplicationContext());

        // With nothing to upload this reports completion, OK or CANCELED, before any network or
        // URL check, so an offline device still gets a success broadcast.
        List<WorkoutSummary> records = recordLoader.getListByType(true, this.getWorkoutCodeType());
        if (records == null || records.size() == 0) {
            postComplete(cancelled, getServiceProvider());
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(this)) {
            postFailure(SyncResult.NETWORK_ERROR, getServiceProvider());
            return;
        }

        // The value held in userId is the upload URL; an empty one means no authorization, so
        // stored authorization is reset before reporting NOT_AUTHENTICATED.
        String userId = getUploadUrl();
        if (userId == null || userId.isEmpty()) {
            resetAuthorization();
            postFailure(SyncResult.NOT_AUTHENTICATED, getServiceProvider());
            return;
        }

        String token = getAccessToken();

        // A URL that UrlUtils rejects for getDomain also fails as NOT_AUTHENTICATED, but without
        // resetting authorization.
        if (!UrlUtils.isHttpsUrlForHost(getDomain(), userId)) {
            postFailure(SyncResult.NOT_AUTHENTICATED, getServiceProvider());
            return;
        }

        final int numRecords = records.size();

        for (int i = 0; i < numRecords; ++i) {
            //Check for cancellation.
            if (cancelled) {
                break;
            }

            WorkoutSummary activity = records.get(i);
            long resultId = activity.getId();

            //Notify progress
            postProgress(i, numRecords, -1, -1, getServiceProvider());

            // The string createJson returns is what post receives as its jsonData argument.
            WorkoutDetail result = dataStore.getWorkoutResultWithDetails(resultId);
            String filePath = createJson(result);

            try {
                post(userId, filePath, activity, token);
            } catch (ServerException e) {
                // A ServerException is handled as an authentication failure: the token is cleared,
                // the remaining records are skipped and no completion broadcast follows.
                clearAccessToken();
                postFailure(SyncResult.NOT_AUTHENTICATED, getServiceProvider());
                cancelled = false;
                return;
            } catch (IOException e) {
                // Any IOException ends the whole run as SERVER_ERROR, with the records after the
                // failing one left unsent.
                postFailure(SyncResult.SERVER_ERROR, getServiceProvider());
                Logger2.logException(e);
                cancelled = false;
                return;
            }
        }

        // post complete
        postProgress(numRecords, numRecords, -1, -1, getServiceProvider());
        // With three records, progress reads 0, 1 and 2 before each post, then 3 of 3; a cancel
        // that breaks out early still posts 3 of 3, then CANCELED.
        postComplete(cancelled, getServiceProvider());

        cancelled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, which lets a cancel reach an upload
        // already in progress instead of waiting behind it.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            Logger2.verbose(logTag, "onStartCommand cancel");
            cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }


    protected abstract WorkoutCodeType getWorkoutCodeType();
    protected abstract String getUploadUrl();
    protected abstract void resetAuthorization();
    protected abstract String getDomain();
    protected abstract String getAccessToken();
    protected abstract void clearAccessToken();
    protected abstract ServiceProvider getServiceProvider();
    protected abstract String createJson(WorkoutDetail result);
    protected abstract boolean post(final String url, final String jsonData, WorkoutSummary summary,
                                    final String auth) throws IOException, ServerException;

    /**
     * The record index goes in progress and the record count in total size; every caller passes -1
     * for both byte values.
     */
    private void postProgress(int num, int total, long done, long totalBytes, ServiceProvider provider) {
        final ServerMessage progress = new ServerMessage();
        progress.setRequestType(ServerRequestType.SYNC);
        progress.setJobStatus(JobStatus.PROGRESS);
        progress.setProvider(provider);
        progress.setTotalSize(total);
        // The record index goes in progress and the record count in total size. The -1 values
        // passed for byte progress go in completed and total bytes.
        progress.setProgress(num);
        progress.setCompletedBytes(done);
        progress.setTotalBytes(totalBytes);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", progress);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notification);
    }

    private void postComplete(Boolean cancelled, ServiceProvider provider) {
        final ServerMessage complete = new ServerMessage();
        complete.setRequestType(ServerRequestType.SYNC);
        complete.setJobStatus(JobStatus.COMPLETE);
        // The single flag picks the result code: true gives CANCELED, false gives OK.
        complete.setResultCode(cancelled ? SyncResult.CANCELED : SyncResult.OK );
        complete.setProvider(provider);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", complete);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notification);
    }

    private void postFailure(SyncResult resultCode, ServiceProvider provider) {
        final ServerMessage failure = new ServerMessage();
        failure.setRequestType(ServerRequestType.SYNC);
        failure.setJobStatus(JobStatus.FAIL);
        failure.setResultCode(resultCode);
        failure.setProvider(provider);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", failure);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notification);
    }
}
