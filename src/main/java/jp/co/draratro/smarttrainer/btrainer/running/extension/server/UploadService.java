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

/**
 * IntentService runs one intent at a time on a worker thread. Each upload intent sends every
 * matching record in turn and reports progress, completion or failure as a local broadcast with
 * ACTION_RUN_UPLOAD.
 */
public abstract class UploadService extends IntentService {

    private static final String ACTION_RUN_UPLOAD = "jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.UPLOAD_ACTION";
    /**
     * A cancel intent is seen twice. onStartCommand raises the flag at once, so a running upload
     * stops. The queued copy reaches onHandleIntent later and clears the flag.
     */
    private static final String ACTION_CANCEL     = "jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.CANCEL";

    private static final String logTag = UploadService.class.getSimpleName();

    protected CurrentWorkoutService connectionManager;
    protected ResultStore2 dataStore;
    private RunningManager recordLoader;

    protected boolean cancelled = false;

    public UploadService() {
        super(logTag);
    }

    public UploadService(final String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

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
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // By the time this cancel is dequeued, the upload it targeted has ended, so the flag
            // is cleared to keep it from cancelling the next queued upload.
            cancelled = false;
            return;
        }

        dataStore = ManagerProvider.getResultStore(getApplicationContext());

        List<WorkoutSummary> records = recordLoader.getListByType(true, this.getUploadParams());
        if (records == null || records.size() == 0) {
            // No records is a success, or CANCELED if a cancel arrived first.
            postComplete(cancelled, getEventListener());
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(this)) {
            postFailure(SyncResult.NETWORK_ERROR, getEventListener());
            return;
        }

        String userId = getUserId();
        if (userId == null || userId.isEmpty()) {
            onNoCredentials();
            postFailure(SyncResult.NOT_AUTHENTICATED, getEventListener());
            return;
        }

        String token = getAuthToken();

        if (!UrlUtils.isHttpsUrlForHost(getServerUrl(), userId)) {
            postFailure(SyncResult.NOT_AUTHENTICATED, getEventListener());
            return;
        }

        final int numRecords = records.size();

        // With 3 records this posts progress 0/3, 1/3 and 2/3 before each upload, then 3/3 after
        // the loop.
        for (int i = 0; i < numRecords; ++i) {
            //Check for cancellation.
            if (cancelled) {
                break;
            }

            WorkoutSummary activity = records.get(i);
            long resultId = activity.getId();

            //Notify progress
            postProgress(i, numRecords, -1, -1, getEventListener());

            WorkoutDetail result = dataStore.getResultById(resultId);
            String filePath = resolveFilePath(result);

            try {
                uploadRecord(userId, filePath, activity, token);
            } catch (ServerException e) {
                onAuthFailed();
                postFailure(SyncResult.NOT_AUTHENTICATED, getEventListener());
                // Clear the flag on every exit from the loop so the next intent starts
                // uncancelled.
                cancelled = false;
                return;
            } catch (IOException e) {
                postFailure(SyncResult.SERVER_ERROR, getEventListener());
                Logger2.logException(e);
                cancelled = false;
                return;
            }
        }

        // post complete
        postProgress(numRecords, numRecords, -1, -1, getEventListener());
        // After a cancel break this reports CANCELED, otherwise OK.
        postComplete(cancelled, getEventListener());

        cancelled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread while onHandleIntent may still be busy, which is what lets a
        // cancel reach a running upload.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            Logger2.verbose(logTag, "onStartCommand cancel");
            cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Subclasses supply the record filter, credentials, endpoint, event listener and the upload of
     * one record.
     */
    protected abstract WorkoutCodeType getUploadParams();
    protected abstract String getUserId();
    protected abstract void onNoCredentials();
    protected abstract String getServerUrl();
    protected abstract String getAuthToken();
    protected abstract void onAuthFailed();
    protected abstract ServiceProvider getEventListener();
    protected abstract String resolveFilePath(WorkoutDetail result);
    protected abstract boolean uploadRecord(final String userId,
                                            final String filePath, WorkoutSummary activity,
                                            final String token)throws IOException, ServerException;

    private void postProgress(int num, int total, long done, long totalSize, ServiceProvider listener) {
        final FitnessServerMessage progress = new FitnessServerMessage();
        progress.setStatus(ServerRequestType.SYNC);
        progress.setJobStatus(JobStatus.PROGRESS);
        progress.setRecord(listener);
        progress.setTotalSize(total);
        // The record index goes in duration and the record count in total size. The -1 values
        // passed for byte progress go in start and end time.
        progress.setDuration(num);
        progress.setStartTime(done);
        progress.setEndTime(totalSize);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", progress);
        LocalBroadcastManager.getInstance(getApplicationContext()).a(notification);
    }

    private void postComplete(Boolean cancelled, ServiceProvider listener) {
        final FitnessServerMessage complete = new FitnessServerMessage();
        complete.setStatus(ServerRequestType.SYNC);
        complete.setJobStatus(JobStatus.COMPLETE);
        complete.setDetail(cancelled ? SyncResult.CANCELED : SyncResult.OK );
        complete.setRecord(listener);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", complete);
        LocalBroadcastManager.getInstance(getApplicationContext()).a(notification);
    }

    private void postFailure(SyncResult detail, ServiceProvider listener) {
        final FitnessServerMessage failure = new FitnessServerMessage();
        failure.setStatus(ServerRequestType.SYNC);
        failure.setJobStatus(JobStatus.FAIL);
        failure.setDetail(detail);
        failure.setRecord(listener);

        final Intent notification = new Intent();
        notification.setAction(ACTION_RUN_UPLOAD);
        notification.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", failure);
        LocalBroadcastManager.getInstance(getApplicationContext()).a(notification);
    }
}
