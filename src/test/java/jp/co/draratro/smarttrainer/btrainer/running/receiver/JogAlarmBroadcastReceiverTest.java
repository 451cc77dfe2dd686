package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.content.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.CreatorDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutPlanDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutPlanPackageDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanPackagePropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanPropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JogAlarmBroadcastReceiverTest {

    private static final String PACKAGE_ID = "WOPP0001-0009";

    /** The plan package as the plan store lists it: its creator, titles, plans and workouts. */
    private static final String CONTENT = "{\"Creators\":[{\"Locales\":[\"en\"],\"Name\":{\"en\":\"Coach\"},"
            + "\"Description\":{\"en\":\"\"},\"CreatorID\":\"C1\",\"WorkoutPlanPackages\":[{\"Title\":{\"en\":\"10K\"},"
            + "\"Description\":{\"en\":\"\"},\"Advice\":{\"en\":\"\"},\"Version\":\"1\",\"WorkoutPlanPackageID\":\""
            + PACKAGE_ID + "\",\"WorkoutPlans\":[{\"Title\":{\"en\":\"Week 1\"},\"Description\":{\"en\":\"\"},"
            + "\"Advice\":{\"en\":\"\"},\"Term\":{\"en\":\"\"},\"WorkoutPlanID\":\"WOP01\",\"Workouts\":"
            + "[{\"Title\":{\"en\":\"Easy\"},\"WorkoutID\":\"WO01\"}]}]}]}]}";

    /** The package's schedule: its one step lies DAYS days after the start. */
    private static final String PROPERTY = "{\"WorkoutPlanPackageID\":\"" + PACKAGE_ID + "\",\"FirstPlanDayOfWeek\":1,"
            + "\"WorkoutPlans\":[{\"DaysFromPreviousPlan\":DAYS,\"WorkoutPlanID\":\"WOP01\",\"Workouts\":"
            + "[{\"WorkoutID\":\"WO01\",\"WorkoutType\":\"FreeWorkout\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private SettingsStore settings;

    @Before
    public void signedInAfterNoon() throws Exception {
        FreshInstall.reset();
        FreshInstall.bindServices();
        settings = ManagerProvider.getSettingsStore(app);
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

    /** Installs the package as the plan store does and starts it today for the active user. */
    private void startPlan(int days) {
        SQLiteDatabase db = SmashJogDatabase.getInstance(app).getWritableDatabase();
        List<Creator> creators = Creator.parseCreators(CONTENT);
        new CreatorDao(db).insertAll(creators);
        for (Creator creator : creators) {
            new WorkoutPlanPackageDao(db).insertAll(creator.getWorkoutPlanPackages());
            for (WorkoutPlanPackage planPackage : creator.getWorkoutPlanPackages()) {
                new WorkoutPlanDao(db).insertAll(planPackage.getPlans());
                for (WorkoutPlan plan : planPackage.getPlans()) {
                    new WorkoutDao(db).insertAll(plan.getWorkouts());
                }
            }
        }
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage property =
                new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
        property.fromJson(new JsonKeyValueStore(PROPERTY.replace("DAYS", String.valueOf(days))));
        new WorkoutPlanPackagePropertyDao(db).insert(property);
        for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan plan : property.getPlans()) {
            new WorkoutPlanPropertyDao(db).insert(plan);
            for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout workout : plan.getWorkouts()) {
                new WorkoutPropertyDao(db).insert(workout);
            }
        }
        long user = ManagerProvider.getActivePlanStore(app).getUserId();
        ManagerProvider.getSessionStore(app).addPlanEntry(user, PACKAGE_ID, System.currentTimeMillis());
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
        startPlan(1);
        Notification notification = reminder();
        assertNotNull(notification);
        assertEquals("Training tomorrow", shadowOf(notification).getContentTitle().toString());
        assertEquals("10K: day 1", shadowOf(notification).getContentText().toString());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1000));
    }

    /** Only a step that falls tomorrow is reminded of. */
    @Test
    public void noReminderForAStepTwoDaysAway() {
        startPlan(2);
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
