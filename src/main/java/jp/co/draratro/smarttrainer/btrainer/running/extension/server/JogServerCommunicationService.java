/*
 * Runs the app's server work from command intents: onHandleCommand maps each known action string
 * to a method, and those methods hand the work to one of four paths. Sign-in, sign-out,
 * credential, account deletion and sync jobs go through requestQueue; voice memo, log and notice
 * downloads run on executor; web front URL and token status requests run on requestExecutor;
 * action-log, voice content and version table requests are posted to handler. Each job is given a
 * ServiceCallback built with this service and a RequestMethod. onCreate must run before any
 * command, since it sets handler and the stores.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.FirmwareCheckRequest;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.StorageRequest;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.VoiceContentRequest;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SetCredentialJob;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignInTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignOutJob;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignOutTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.ThirdPartyTokenStatusTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.WebFrontUrlTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload.VoiceMemoDownloader;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload.WorkoutResultJob;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.notice.NoticeLoader;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.sync.SyncTask;
import jp.co.draratro.smarttrainer.btrainer.running.data.LocaleSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummarySnapshot;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;
import jp.co.draratro.smarttrainer.platform.server.ServerCommunicationService;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;

public class JogServerCommunicationService extends ServerCommunicationService<ServerConnection> {

    ActivePlanStore settingStore;
    /**
     * Set in onCreate from getConnector, so it is null until then and every post method needs
     * onCreate to have run.
     */
    private JogServerHandler2 handler;
    /**
     * Created in the constructor; cancel() discards queued jobs, and the account methods call it
     * before enqueuing so a new account job does not wait behind stale ones.
     */
    private JobScheduler2 requestQueue;
    /**
     * One thread shared by voice memo, log and notice downloads, so a notice load waits behind a
     * running download and the reverse.
     */
    private ExecutorService executor;
    /**
     * A separate single thread for web front URL and token status requests, so they are not held
     * up by downloads on executor.
     */
    private ExecutorService requestExecutor;
    private HeightRecordDao accountStore;
    private SettingsStore sessionStore;
    ResultStore dataStore;
    /**
     * Each future holds the last task submitted for its kind, or null before the first; the idle
     * and cancel checks test it for null, cancelled or done.
     */
    private Future<?> requestFuture;
    private Future<?> downloadFuture;
    private Future<?> noticeFuture;

    BroadcastReceiver eventReceiver;

    /**
     * Executors, the job queue and the receiver are built here, before onCreate; the receiver is
     * only registered in onCreate.
     */
    public JogServerCommunicationService() {
        downloadFuture = null;
        noticeFuture = null;
        requestFuture = null;
        executor = Executors.newSingleThreadExecutor();
        requestExecutor = Executors.newSingleThreadExecutor();
        requestQueue = new JobScheduler2(this);

        eventReceiver = new NoticeReceiver(this);
    }

    private void postUserProfile(int sex, long birthDay){
        handler.post(new SetProfileTask(this , sex, birthDay));
    }

    private void postScreenId(String screenId){
        handler.post(new SendMessageTask(this, screenId));
    }

    private void postExecutedTraining(String train, SummarySnapshot run){
        handler.post(new SetRunningDataTask(this, train, run));
    }

    private void postPlanSettings(ArrayList<KeyValue> settings){
        handler.post(new UpdateListTask(this, settings));
    }


    /**
     * fromUser false clears queued jobs before the new SyncTask is enqueued; the "Sync" action
     * passes false, while the data-update actions pass true so pending work stays queued. The
     * queue is cleared even when no sync follows for lack of a login.
     */
    private void startSync(boolean fromUser, boolean withoutLog) {
        if(!fromUser) {
            requestQueue.cancel();
        }

        RunningSession account = accountStore.getCurrentSession();
        // With no session, or a session without a login id, nothing is queued.
        if (account == null || !account.hasLoginId()) {
            return;
        }

        requestQueue.enqueue(new SyncTask(getApplicationContext(), withoutLog,
                new ServiceCallback(this, RequestMethod.GET)));
    }

    private void postConnectionState(boolean connected, boolean hrSupported){
        handler.post(new SetFlagsTask(this, connected, hrSupported));
    }

    /**
     * Title and text use the same string; the notification id is the PHONE_MESSAGE category code,
     * and startForeground makes the service a foreground service while it is shown.
     */
    private void showNoticeNotification(){
        NotificationSpec spec = TrainerNotifications.buildMessage(NotificationCategory.PHONE_MESSAGE);
        spec.setContentTitle(getString(R.string.id_txt_notice_check));
        spec.setContentText(getString(R.string.id_txt_notice_check));
        Notification notice = NotificationHelper.buildNotification(getApplicationContext(), spec);
        startForeground(NotificationCategory.PHONE_MESSAGE.getCode(), notice);
    }

    /**
     * Shares requestFuture with requestWebFrontUrl, so while either request is running a call to
     * either one is dropped rather than queued.
     */
    private void requestThirdPartyToken(){
        if(isRequestIdle()){
            requestFuture = requestExecutor.submit(new ThirdPartyTokenStatusTask(getApplicationContext(),
                    new ServiceCallback(this, RequestMethod.GET)));
        }
    }

    private void requestWebFrontUrl(){
        if(isRequestIdle()){
            requestFuture = requestExecutor.submit(new WebFrontUrlTask(getApplicationContext(),
                    new ServiceCallback(this, RequestMethod.GET)));
        }
    }

    /**
     * True when nothing was submitted yet or the last request was cancelled or has finished.
     */
    private boolean isRequestIdle(){
        return (requestFuture == null || requestFuture.isCancelled() || requestFuture.isDone());
    }

    private void cancelRequest(){
        if(!isRequestIdle()){
            // cancel(true) also interrupts the worker thread if the request is already running.
            requestFuture.cancel(true);
        }
    }

    private void postHeartRateOff(){
        handler.post(new SendPostTask(this));
    }

    private void postHeartRateOn(){
        handler.post(new SendPostAltTask(this));
    }

    /**
     * Besides clearing the queue, announces a COMPLETE result with CANCELED and request type NONE
     * on COMMUNICATION_ACTION, the same action this service's eventReceiver is registered for in
     * onCreate, so the service also hears its own cancel message.
     */
    private void broadcastCancelSync(){
        requestQueue.cancel();

        Intent intent = new Intent();
        ServerMessage message = new ServerMessage();
        message.setJobStatus(JobStatus.COMPLETE);
        message.setResultCode(SyncResult.CANCELED);
        message.setRequestType(ServerRequestType.NONE);
        intent.setAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
        intent.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Only a download that is still pending or running is cancelled; a null, cancelled or finished
     * future is left alone.
     */
    private void cancelDownload(){
        if(downloadFuture != null && !downloadFuture.isCancelled() && !downloadFuture.isDone()) {
            downloadFuture.cancel(true);
        }
    }

    private void cancelNoticeDownload(){
        if(noticeFuture != null && !noticeFuture.isCancelled() && !noticeFuture.isDone()) {
            noticeFuture.cancel(true);
        }
    }

    private void postStartSession(){
        handler.post(new FlushTask(this));
    }

    private void postStopSession(){
        handler.post(new StopTask(this));
    }

    private void postPauseSession(){
        handler.post(new CommitTask(this));
    }

    /**
     * Returns a JogServerHandler2, which onCreate casts back to store in handler.
     */
    @Override
    protected ServiceHandler<JogServerCommunicationService> createConnector(Looper looper) {
        return new JogServerHandler2(this, looper);
    }

    /**
     * Clears the queue and stops any request, download and notice load before enqueuing the POST
     * sign-out job, so it does not wait behind older work; setToken, requestAuthUrl and deleteUser
     * follow the same order with their own job and method.
     */
    public void logout(){
        requestQueue.cancel();
        cancelRequest();
        cancelDownload();
        cancelNoticeDownload();
        requestQueue.enqueue(new SignOutJob(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.POST)));
    }

    /**
     * The running download is cancelled before the login check, so a call with no logged-in
     * session still stops it. Voice memos and logs share downloadFuture, so starting one cancels
     * the other.
     */
    public void downloadVoiceMemo(long id) {
        cancelDownload();
        RunningSession account = accountStore.getCurrentSession();
        if (account == null || !account.hasLoginId()) {
            return;
        }

        downloadFuture = executor.submit(new VoiceMemoDownloader(id, getApplicationContext(),
                new ServiceCallback(this, RequestMethod.GET)));
    }

    @Override
    protected void onHandleCommand(Intent intent, int flags, int startId) {
        super.onHandleCommand(intent, flags, startId);
        // A null intent is ignored once the base class has handled it.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("RequestAuthURL")) {
            SignInProvider type = (SignInProvider)intent.getSerializableExtra("ServiceType");
            String uri = intent.getStringExtra("CustomUri");
            requestAuthUrl(type, uri);
        } else if (action.equals("Logout")) {
            logout();
        } else if (action.equals("SetToken")) {
            setToken(intent.getStringExtra("Path"),
                    intent.getStringExtra("Query"));
        }else if (action.equals("DeleteUser")) {
            deleteUser();
        }else if (action.equals("Sync")) {
            // SyncWithoutLog defaults to true when the extra is absent.
            startSync(false, intent.getBooleanExtra("SyncWithoutLog", true));
        } else if (action.equals("CancelSync")) {
            broadcastCancelSync();
        } else if (action.equals("DownloadVoiceMemo")) {
            long id = intent.getLongExtra("ID", -1L);
            // -1 is the default for a missing ID extra, so only intents with a non-negative ID
            // start a download.
            if (id >= 0) {
                downloadVoiceMemo(id);
            }
        }else if (action.equals("DownloadLog")) {
            long id = intent.getLongExtra("ID", -1L);
            if (id >= 0) {
                downloadLog(id);
            }
        }else if(action.equals("DownloadVoiceContent")) {
            LocaleSettings model = (LocaleSettings) intent.getSerializableExtra("VoiceContent");
            downloadVoiceContent(model);
        }else if(action.equals("CancelDownloadVoiceContent")){
            LocaleSettings model = (LocaleSettings)intent.getSerializableExtra("VoiceContent");
            cancelVoiceContentDownload(model);
        }else if(action.equals("DownloadCompatibleVersionTable")){
            downloadCompatibleVersionTable();
        }else if(action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_MY_TRAINING")
                || action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_PREMIUM_PLAN_START_DATE")
                || action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_USER_PROFILE")
                || action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_VOICE_MEMO")
                || action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT")
                ){
            // Stored data changed: sync without clearing queued requests
            boolean sendSelfUpdateLog = sessionStore.isAutoTransferLogData();
            // Example: with auto transfer of log data on, sendSelfUpdateLog is true and the sync
            // runs with withoutLog false.
            startSync(true, !sendSelfUpdateLog);
        }else if(action.equals("DownloadNotice")){
            downloadNotice();
            // The notification is shown by startForeground and removed straight away by
            // stopForeground(true); the notice load itself carries on in executor.
            showNoticeNotification();
            stopForeground(true);
        }else if(action.equals("RequestWebFrontURL")){
            requestWebFrontUrl();
        }else if(action.equals("RequestThirdPartyTokenStatus")){
            requestThirdPartyToken();
        }else if(action.equals("SendActionLog")) {
            // A missing extra gives -1, which, like any unknown job code, matches no branch and is
            // ignored.
            int job = intent.getIntExtra("BackgroundServerServiceJob", -1);
            if(job == 2000){
                postStartSession();
            }else if(job == 2004){
                postStopSession();
            }else if (job == 2005){
                postPauseSession();
            }else if(job == 2003) {
                // Absent gender or birthday extras arrive as -1.
                postUserProfile(
                        intent.getIntExtra("Gender", -1),
                        intent.getLongExtra("BirthDay", -1L)
                );
            }else if(job == 2002){
                SummarySnapshot runningData = (SummarySnapshot)intent.getSerializableExtra("ExecutedTraining");
                postExecutedTraining(
                        intent.getStringExtra("Serial"),
                        runningData
                );
            }else if(job == 2006){
                postConnectionState(
                        intent.getBooleanExtra("Connected", false),
                        intent.getBooleanExtra("HREnabled", false));
            }else if(job == 2001){
                postScreenId(intent.getStringExtra("ScreenID"));
            }else if(job == 2008){
                postHeartRateOn();
            }else if(job == 2007){
                postHeartRateOff();
            }else if(job == 2009){
                ArrayList<KeyValue> planSettings = (ArrayList<KeyValue>)intent.getSerializableExtra("PlanSettings");
                postPlanSettings(planSettings);
            }
        }

    }

    /**
     * Same cancel-then-enqueue order as logout; path and query go to the SetCredentialJob as
     * received.
     */
    public void setToken(String path, String query) {
        requestQueue.cancel();
        cancelRequest();
        cancelDownload();
        cancelNoticeDownload();
        requestQueue.enqueue(new SetCredentialJob(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.POST),
                path, query));
    }

    /**
     * Posted to handler rather than an executor, so cancelDownload does not stop it;
     * cancelVoiceContentDownload posts a CANCEL request for the same model instead.
     */
    public void downloadVoiceContent(LocaleSettings model) {
        handler.post(new StorageRequest(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.GET),
                model));
    }

    public void requestAuthUrl(SignInProvider type, String customUri) {
        requestQueue.cancel();
        cancelRequest();
        cancelDownload();
        cancelNoticeDownload();
        requestQueue.enqueue(new SignInTask(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.GET),
                type, customUri));
    }

    public void deleteUser(){
        requestQueue.cancel();
        cancelRequest();
        cancelDownload();
        cancelNoticeDownload();
        requestQueue.enqueue(new SignOutTask(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.DELETE)));
    }

    public void downloadLog(long id) {
        cancelDownload();
        RunningSession account = accountStore.getCurrentSession();
        if (account == null || !account.hasLoginId()) {
            return;
        }
        downloadFuture = executor.submit(new WorkoutResultJob(id, getApplicationContext(),
                new ServiceCallback(this, RequestMethod.GET)));
    }


    public void cancelVoiceContentDownload(LocaleSettings model){
        handler.post(new VoiceContentRequest(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.CANCEL),
                model));
    }

    public void downloadCompatibleVersionTable(){
        handler.post(new FirmwareCheckRequest(getApplicationContext(),
                new ServiceCallback(this, RequestMethod.GET)));
    }

    /**
     * Starts a notice load only when none is pending or running; a repeat call while one is active
     * does nothing.
     */
    public void downloadNotice(){
        if(noticeFuture == null || noticeFuture.isCancelled() || noticeFuture.isDone()) {
            noticeFuture = executor.submit(new NoticeLoader(getApplicationContext(),
                    new ServiceCallback(this, RequestMethod.GET)));
        }
    }
    @Override
    protected String getServiceName() {
        return getClass().getName();
    }

    /**
     * The binder is a JogServerHandler, a different class from the JogServerHandler2 that
     * createConnector returns.
     */
    @Override
    protected ServiceBinder<?> createBinder() {
        return new JogServerHandler(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The cast holds because createConnector always returns a JogServerHandler2.
        this.handler = (JogServerHandler2)getConnector();

        // Either property is null when not set and is passed on as is.
        String strProxyHost = System.getProperty("http.proxyHost");
        String strProxyPort = System.getProperty("http.proxyPort");
        File storageDir = StorageManager.getStorageDir();
        File downloadDir = StorageManager.getDownloadDir();

        // Initialisation happens only when both directories exist or can be created; if mkdirs
        // fails the factory is left uninitialised and no error is raised.
        if ((storageDir.exists() || storageDir.mkdirs()) && (downloadDir.exists() || downloadDir.mkdirs())) {
            SyncFactoryProvider.getFactory().initialize(getApplicationContext(),
                    storageDir.getAbsolutePath(),
                    downloadDir.getAbsolutePath(), strProxyHost, strProxyPort);
        }

        accountStore = ManagerProvider.getHeightRecordDao(getApplicationContext());
        sessionStore = ManagerProvider.getSettingsStore(getApplicationContext());
        dataStore = ManagerProvider.getResultStore(getApplicationContext());
        settingStore = ManagerProvider.getActivePlanStore(getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");

        // Registered with the local broadcast manager, so only broadcasts sent within this process
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);

        // shutdownNow interrupts running tasks and drops queued ones; the executors are not
        // rebuilt, so this instance cannot take more work after destruction.
        executor.shutdownNow();
        requestExecutor.shutdownNow();

        super.onDestroy();
    }

}
