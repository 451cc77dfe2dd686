/*
 * Downloads per-country notice headers, keeps those whose target conditions match the current user
 * and device, stores them, then downloads and stores each kept notice's body. run starts after a
 * random delay and fetches headers through fetchNoticeHeaders. It filters them with a UserContext
 * from buildFilterContext and saves the headers before fetching any body, so a failed header save
 * ends the run with no body fetched. Every content load goes through fetchWithRetry against the
 * shared ContentClient. The single result object carries the NOTICE request type and ends either
 * in finish with a failure status or in forwardResponse.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.notice;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.TargetCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.TargetList;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.UserContext;
import jp.co.draratro.smarttrainer.btrainer.running.asics.DeviceInfoRepository;
import jp.co.draratro.smarttrainer.btrainer.running.asics.FirmwareChecker;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RandomUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class NoticeLoader extends RequestTask {

    private final ContentClient client;
    /**
     * One response object per task; its request type is set in the constructor and each exit path
     * hands this same instance on.
     */
    private final ResponseData result = new ResponseData();

    private final SettingsStore profile;
    private final ResultStore filter;
    private final HeightRecordDao trainingLog;
    private final ResultStore2 memoStore;
    private final DeviceInfoRepository deviceInfo;
    private final FirmwareChecker appSettings;

    public NoticeLoader(Context context, ResponseHandler handler) {
        super(context, handler);
        this.result.setRequestType(ServerRequestType.NOTICE);
        this.profile = ManagerProvider.getSettingsStore(context);
        this.client = SyncFactoryProvider.getFactory().getContentClient();
        this.filter = ManagerProvider.getResultStore(context);
        this.trainingLog = ManagerProvider.getHeightRecordDao(context);
        this.memoStore = ManagerProvider.getResultStore2(context);
        this.deviceInfo = ManagerProvider.getDeviceInfoRepository(context);
        this.appSettings = ManagerProvider.getFirmwareChecker(context);
    }

    /**
     * Loads the content stored under the notice id and returns its only "NOTICE-BODY" file path;
     * it returns null when the load does not end OK, when no path comes back, or when more than
     * one path does.
     */
    private String fetchNoticeBody(Notification2 notice) throws InterruptedException {
        List<String> keys;
        String result = null;
        String bodyKey = notice.getId();

        if (fetchWithRetry(bodyKey) == SyncError.OK) {
            keys = this.client.getFilePaths(bodyKey, Arrays.asList(new String[] {
                    "NOTICE-BODY" }));
            // With zero paths the loop body never runs, so result stays null as well.
            if (keys != null && keys.size() <= 1) {
                for (String s : keys) {
                    result = s; break;
                }
            }
        }

        return result;
    }

    private List<NotificationBody> parseNotices(String id, String notice) {
        try {
            // Any exception from parsing is logged and turned into a null return, which run treats
            // as a reason to skip this notice's bodies.
            return NotificationBody.parseBodies(id, notice);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return null;
    }

    // Keeps only notices whose target conditions all match this user
    private List<Notification2> filterNotices(List<Notification2> notices) {
        UserContext context = buildFilterContext();
        List<Notification2> result = new ArrayList<Notification2>();
        for (Notification2 n : notices) {
            boolean pass = true;
            TargetList targets = n.getTargets();
            // A notice with no target list or an empty condition list passes; otherwise the first
            // failing condition rejects it.
            if (targets != null
                    && targets.getConditions() != null && !targets.getConditions().isEmpty()) {
                for (TargetCondition cond : targets.getConditions()) {
                    if (!cond.matches(context)) {
                        pass = false;
                        break;
                    }
                }
            }

            if (pass) {
                result.add(n);
            }
        }
        return result;
    }

    // Up to three attempts, retrying only on network or service errors
    private SyncError fetchWithRetry(String key) throws InterruptedException {
        // The loop always runs at least once because retries starts at 3, so a loaded result
        // replaces this null.
        SyncError result = null;
        int retries = 3;
        while (retries-- != 0) {
            result = this.client.loadContent(key);
            // Any result other than these two errors, OK included, ends the loop at once and the
            // last result is returned; three straight network errors cost three loads and nine
            // seconds of sleep.
            if (result != SyncError.ERR_NETWORK) {
                if (result != SyncError.ERR_SERVICE_UNAVAILABLE) {
                    break;
                }
            }
            Thread.sleep(3000);
        }
        return result;
    }

    private List<Notification2> fetchNoticeHeaders() throws InterruptedException {
        List<Notification2> result = null;
        List<String> keys;
        // Without a living country code there is no key to ask for, and null is returned.
        String locale = this.profile.getLivingCountryCode();

        if (locale != null && !locale.isEmpty()) {
            // For example, code "jp" gives the key "NOTICE-HEADER-JP".
            String headerKey = "NOTICE-HEADER-" + locale.toUpperCase();

            List<Notification2> parsed = new ArrayList<Notification2>();
            SyncError error = fetchWithRetry(headerKey);

            if (error == SyncError.OK) {
                keys = this.client.getFilePaths(headerKey, Arrays.asList(new String[] {
                        "NOTICE-HEADER" }));
                this.client.releaseContent(headerKey);

                // A null path list or more than one path leaves result null; an empty list yields
                // an empty, non-null result.
                if (keys != null && keys.size() <= 1) {
                    for (String key : keys) {
                        String text = TextFormat.bytesToString(FileUtils.readBytes(key));
                        // A file that fails to parse is logged and adds nothing; the list is still
                        // returned, so a parse failure is not reported as null.
                        try {
                            List<Notification2> headers = Notification2.parseList(text);
                            parsed.addAll(headers);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                    result = parsed;
                }
            }
        }

        return result;
    }

    private UserContext buildFilterContext() {
        UserContext context = new UserContext();
        // Condition matching reads the values gathered here; setProfile takes the current session
        // and setCount the current version code.
        context.setProfile(this.trainingLog.getCurrentSession());
        context.setDevices(this.deviceInfo.getDeviceInfoList());
        context.setCount(this.appSettings.getCurrentVersionCode());
        context.setWorkouts(this.memoStore.getWorkoutResults());

        // Days since the first launch are counted from this time.
        context.setTimestamp(this.profile.getFirstLaunchMillis());

        // Lets conditions compare against the device's Android API level.
        context.setSdkVersion(Build.VERSION.SDK_INT);
        return context;
    }

    @Override
    public void run() {
        try {
            // Wait a random number of seconds before fetching
            byte[] temp = RandomUtils.generateRandomBytes(1);
            // generateRandomBytes(1) gives one signed byte, so the wait is 0 to 128 seconds; for
            // example -128 becomes abs(-128000) = 128000 ms.
            if (temp != null) {
                Thread.sleep(Math.abs(temp[0] * 1000));
            }

            List<Notification2> headers = fetchNoticeHeaders();
            // Null means the locale, the fetch or the path list failed; an empty list is not an
            // error and the run goes on.
            if (headers == null) {
                this.result.setStatus(SyncResult.UNEXPECTED);
                finish(this.result);
                return;
            }

            headers = filterNotices(headers);
            // Only the headers that passed filtering are saved.
            if (!this.filter.saveHeaders(headers)) {
                this.result.setStatus(SyncResult.UNEXPECTED);
                finish(this.result);
                return;
            }

            for (Notification2 header : headers) {
                String notice = fetchNoticeBody(header);
                List<NotificationBody> notices = parseNotices(header.getId(), notice);
                // A notice whose body cannot be parsed is skipped; only a failed save of parsed
                // bodies stops the loop with UNEXPECTED, leaving later notices unfetched.
                if (notices != null && !this.filter.saveBodies(notices, header.getId(), notice)) {
                    this.result.setStatus(SyncResult.UNEXPECTED);
                    finish(this.result);
                    return;
                }
            }

            // Reached only when every save succeeded; this class sets no status on this path.
            forwardResponse(this.result);

        } catch (InterruptedException e) {
            // An interrupt during any of the sleeps or blocking loads ends the task as CANCELED.
            this.result.setStatus(SyncResult.CANCELED);
            finish(this.result);
        }
    }
}
