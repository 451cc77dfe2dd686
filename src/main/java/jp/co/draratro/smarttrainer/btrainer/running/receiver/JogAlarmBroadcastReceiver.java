/*
 * Keeps two daily chains running for a signed-in user: a 12:00 training check and a 16:00 notice
 * download. Below API 26 each link is a one-shot AlarmManager alarm that targets this receiver.
 * From API 26 it is a persisted JobScheduler job for JogSchedulerService, with the action string
 * carried in its extras. Each firing re-arms the next day's trigger before doing its work. The
 * training branch walks the active Golden plan's steps and posts a notification when the next
 * unfinished step falls tomorrow. The notice branch, also reached on boot, starts
 * JogServerCommunicationService with "DownloadNotice".
 */
package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.service.JogSchedulerService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.NotifyTrainingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;

public class JogAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns the epoch millis of the next wall-clock occurrence of hour:minute:second. Times are
     * packed as HHMMSS integers only to compare them: at 15:30:05 the current value is 153005,
     * which is at least the target 120000, so the day moves to tomorrow. An exact match also rolls
     * forward, so a trigger firing at 12:00:00 never re-arms for the same instant.
     */
    private static long nextOccurrenceMillis(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        int currentTime = ((calendar.get(Calendar.HOUR_OF_DAY) * 10000) + (calendar.get(Calendar.MINUTE) * 100) + calendar.get(Calendar.SECOND));
        int targetTime = (hour * 10000) + (minute * 100) + second;
        if (currentTime >= targetTime) {
            // Adding one to DAY_OF_MONTH depends on Calendar's lenient normalisation, which turns
            // day 32 into the 1st of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);        
        Date date = calendar.getTime();
        return date.getTime();
    }

    /**
     * Counts calendar days from currentTime to targetTime by truncating both to local midnight and
     * dividing the difference by one day. Math.round absorbs 23- or 25-hour daylight-saving days.
     * For example, 23:00 today to 01:00 tomorrow gives 1, and any time today gives 0.
     */
    private long daysBetween(long currentTime, long targetTime) {
        Calendar calE = Calendar.getInstance();
        calE.setTimeInMillis(targetTime);
        calE.set(Calendar.HOUR_OF_DAY, 0);
        calE.set(Calendar.MINUTE, 0);
        calE.set(Calendar.SECOND, 0);
        calE.set(Calendar.MILLISECOND, 0);
        calE.setTimeZone(TimeZone.getDefault());

        Calendar calN = Calendar.getInstance();
        calN.setTimeInMillis(currentTime);
        calN.set(Calendar.HOUR_OF_DAY, 0);
        calN.set(Calendar.MINUTE, 0);
        calN.set(Calendar.SECOND, 0);
        calN.set(Calendar.MILLISECOND, 0);
        calN.setTimeZone(TimeZone.getDefault());

        return Math.round((calE.getTimeInMillis() - calN.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    }
    
    /**
     * Starts both chains; a null context does nothing. It uses the same action names and ids (1000
     * and 2000) as onReceive. Re-arming therefore replaces the existing alarm or job instead of
     * adding a second one.
     */
    public static void setAlarms(Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT < 26) {
                setAlarm(context, "ActionTrainingAlarm", 1000, nextOccurrenceMillis(12, 0, 0));
                setAlarm(context, "ActionNoticeAlarm", 2000, nextOccurrenceMillis(16, 0, 0));
            } else {
                scheduleJob(context, "ActionTrainingAlarm", 1000, getDelayMillis(12, 0, 0));
                scheduleJob(context, "ActionNoticeAlarm", 2000, getDelayMillis(16, 0, 0));
            }
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that broadcasts the action back to this receiver.
     * FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so each
     * chain has one pending alarm. Because the alarm does not repeat, onReceive must re-arm it on
     * every firing.
     */
    private static void setAlarm(Context context, String action, int reqCode, long time) {
        Intent intent = new Intent(context, JogAlarmBroadcastReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Looks up the plan in the device language and posts nothing if no package is found. The tap
     * opens NotifyTrainingActivity with the plan id and the step's 1-based index. The fixed
     * request code (the NEXT_TRAINING ordinal) together with FLAG_UPDATE_CURRENT makes later
     * notifications overwrite the extras of the same PendingIntent.
     */
    private static void showTrainingNotification(Context context, SessionStore sessionStore, String workoutPlanId, int index) {
        WorkoutPlanPackage wop = sessionStore.getPlanPackage(LocaleUtils.getDefaultLocale().getLanguage(), workoutPlanId);
        if (wop != null) {
            Resources res = context.getResources();
            String title = res.getString(R.string.id_txt_training_tomorrow2, wop.getDefaultTitle()) + res.getString(R.string.id_txt_training_tomorrow3, "", index);
            Intent intent = new Intent(context, NotifyTrainingActivity.class);
            intent.putExtra("WOPP_ID", workoutPlanId);
            intent.putExtra("WOP_INDEX", index);
            PendingIntent pendingintent = PendingIntent.getActivity(context, NotificationEvent.NEXT_TRAINING.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationSpec notification = TrainerNotifications.buildMessage(NotificationCategory.NEXT_WORKOUT);
            notification.setContentTitle(res.getString(R.string.id_txt_training_tomorrow1));
            notification.setContentText(title);
            notification.setContentIntent(pendingintent);
            TrainerNotifications.postMessage(context, notification);
       }
    }

    /**
     * Converts the next occurrence into a delay from now for the job's minimum latency. For
     * example, at 10:00:00 a 12:00 target gives 7,200,000 ms.
     */
    private static long getDelayMillis(int hour, int minute, int second) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return nextOccurrenceMillis(hour, minute, second) - currentTime;
    }

    /**
     * Runs only when notifications are enabled, the hour is 12 or later, the stored id is at least
     * 0, a non-empty plan id exists, the plan is a Golden plan and it has a schedule. If any of
     * these fails, it returns quietly.
     */
    private void checkNextTraining(Context context) {
        SettingsStore settingsStore = ManagerProvider.getSettingsStore(context);
        if (settingsStore.isNotificationEnabled()) {
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.HOUR_OF_DAY) >= 12) {
                ActivePlanStore activePlanStore = ManagerProvider.getActivePlanStore(context);
                SessionStore sessionStore = ManagerProvider.getSessionStore(context);
                long activePlanId = activePlanStore.getUserId();
                if (activePlanId >= 0) {
                    String currentWorkoutId = sessionStore.getPlanId(activePlanId);
                    if (currentWorkoutId != null && !currentWorkoutId.isEmpty()) {
                        //Check workoutId belongs to Golden Plan or not.
                        if (WorkoutCodeType.isGoldenId(currentWorkoutId)) {
                            // Golden Plan
                            WorkoutSchedule workoutSchedule = sessionStore.getWorkoutSchedule(activePlanId, currentWorkoutId);
                            if (workoutSchedule != null) {
                                // Each step's date is the schedule start plus the running sum of
                                // daysFromPreviousPlan up to and including that step. With gaps of
                                // 0, 2 and 3 days from a Monday start, the steps fall on Monday,
                                // Wednesday and Saturday.
                                long firstStart = workoutSchedule.getStartTime();
                                long lastStart = firstStart;
                                long current = System.currentTimeMillis();
                                int index = 0;
                                boolean next = false;
                                // Find the first step not done yet whose day is still ahead
                                for (PlanStep planStep : workoutSchedule.getSteps()) {
                                    // Casting to long before multiplying avoids int overflow:
                                    // 86,400,000 ms times more than 24 days exceeds
                                    // Integer.MAX_VALUE.
                                    long intervalMillis = (long)24 * 60 * 60 * 1000 * planStep.getDaysFromPreviousPlan();
                                    lastStart += intervalMillis;
                                    index++;
                                    // Done steps are skipped only after their interval has been
                                    // added, so the dates of later steps stay correct.
                                    if (planStep.getStatus() == ProgressState.DONE) {
                                        continue;
                                    }
                                    long days = daysBetween(current, lastStart);
                                    // Unfinished steps dated today or earlier are passed over as
                                    // well.
                                    if (days <= 0) {
                                        continue;
                                    }
                                    // The first unfinished future step decides the result: a
                                    // notification is posted only when it is exactly one day away.
                                    // When no such step exists, next stays false.
                                    next = (days == 1);
                                    break;
                                }
                                if (next) {
                                    showTrainingNotification(context, sessionStore, currentWorkoutId, index);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds a job for JogSchedulerService with the action in its extras. Scheduling the same
     * jobId replaces the earlier job. Minimum latency only sets the earliest run time, so the job
     * may run later. Persisting the job keeps it across reboots, and NETWORK_TYPE_NONE means it
     * needs no connectivity.
     */
    @TargetApi(value = 21)
    private static void scheduleJob(Context context, String action, int jobId, long timeMillis) {
        ComponentName serviceComponent = new ComponentName(context, JogSchedulerService.class);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("setAlarmAction", action);
        
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setExtras(bundle);
        builder.setMinimumLatency(timeMillis);
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The signed-in flag is read and the settings released before any branching, so nothing
        // happens for a signed-out user and no chain is re-armed.
        UserSettings userSettings = new UserSettings();
        userSettings.init(context);
        boolean isSignIn = userSettings.isSignedIn();
        userSettings.release(context);

        if (isSignIn) {
            String action = intent.getAction();
            if (action != null) {
                Class<?> cls = null;
                if (action.equals("ActionTrainingAlarm")) {
                    if (Build.VERSION.SDK_INT < 26) {
                        // The next day's trigger is re-armed before checkNextTraining, so an early
                        // return from the check does not end the chain.
                        setAlarm(context,
                                "ActionTrainingAlarm",
                                1000,
                                nextOccurrenceMillis(12, 0, 0));
                    } else {
                        scheduleJob(context,
                                "ActionTrainingAlarm",
                                1000,
                                getDelayMillis(12, 0, 0));
                    }
                    checkNextTraining(context);

                } else if (action.equals("ActionNoticeAlarm") ||
                        action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // Boot also lands here and restarts the notice chain, and below API 26 the
                    // training chain as well.
                    cls = JogServerCommunicationService.class;
                    Intent startIntent = new Intent(context, cls);
                    startIntent.setAction("DownloadNotice");
                    if (Build.VERSION.SDK_INT < 26) {
                        // AlarmManager alarms do not survive a reboot, so the boot path also
                        // restores the training alarm here. Jobs are persisted, so the API 26+
                        // branch only re-arms the notice job.
                        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                            setAlarm(context,
                                    "ActionTrainingAlarm",
                                    1000,
                                    nextOccurrenceMillis(12, 0, 0));
                        }
                        setAlarm(context,
                                "ActionNoticeAlarm",
                                2000,
                                nextOccurrenceMillis(16, 0, 0));
                        context.startService(startIntent);
                    } else {
                        scheduleJob(context,
                                "ActionNoticeAlarm",
                                2000,
                                getDelayMillis(16, 0, 0));
                        // From API 26 the service is started as a foreground service rather than
                        // with startService.
                        context.startForegroundService(startIntent);
                    }
                }
            }
        }
    }
}
