package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JogAlarmBroadcastReceiverTest {

    /** The built-in plan package that the first start imports; its second step is 7 days after the first. */
    private static final String PACKAGE_ID = "WOPP0001-0003";

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private SettingsStore settings;

    @Before
    public void signedInAfterNoon() {
        settings = ManagerProvider.getSettingsStore(app);
        // The first start stores the guest's profile and imports the built-in plans.
        FreshInstall.guestProfile();
        settings.setGuestDataState(SyncState.SIGN_IN);
        settings.setNotificationEnabled(true);
        // A zone in which it is now 14:00, after the reminder's noon.
        int offset = (14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The active user started the built-in plan the given number of days ago. */
    private void startPlan(int daysAgo) {
        long user = ManagerProvider.getActivePlanStore(app).getUserId();
        ManagerProvider.getSessionStore(app).addPlanEntry(user, PACKAGE_ID,
                System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000);
    }

    private Notification reminder() {
        app.sendBroadcast(new Intent("ActionTrainingAlarm"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationCategory.NEXT_WORKOUT.getCode());
    }

    /**
     * The noon alarm re-arms itself for tomorrow and, when the plan's next step falls tomorrow,
     * posts the reminder that opens the plan's notice.
     */
    @Test
    public void trainingAlarmRemindsOfTomorrowsStep() {
        startPlan(6);
        Notification notification = reminder();
        assertNotNull(notification);
        assertEquals("Training tomorrow", shadowOf(notification).getContentTitle().toString());
        assertEquals("Lose weight: day 2", shadowOf(notification).getContentText().toString());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1000));
    }

    /** Only a step that falls tomorrow is reminded of. */
    @Test
    public void noReminderForAStepTwoDaysAway() {
        startPlan(5);
        assertNull(reminder());
    }

    /** Once every step of the plan (the last one 35 days in) lies in the past, nothing is reminded of. */
    @Test
    public void noReminderAfterThePlansLastStep() {
        startPlan(60);
        assertNull(reminder());
    }

    /** The afternoon alarm fetches the notices and re-arms; signed out, the chain ends. */
    @Test
    public void noticeAlarmFetchesNoticesOnlyWhileSignedIn() {
        Intent service = FreshInstall.startedBy(JogServerCommunicationService.class, new Intent("ActionNoticeAlarm"));
        assertEquals("DownloadNotice", service.getAction());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(2000));

        settings.setGuestDataState(SyncState.SIGN_OUT);
        jobs.cancelAll();
        assertNull(FreshInstall.startedBy(JogServerCommunicationService.class, new Intent("ActionNoticeAlarm")));
        assertNull(jobs.getPendingJob(2000));
    }
}
