/*
 * Runs a daily noon alarm that, when training notifications are enabled, walks the active workout
 * package's schedule and posts a notification if the first unfinished future workout falls on the
 * next calendar day. scheduleTrainingAlarm arms the one-shot alarm, onReceive re-arms it on each
 * firing and checks the schedule, daysBetween compares calendar days, and showTomorrowNotification
 * builds a notification that opens the training screen with the package id and workout position.
 */
package jp.co.draratro.smarttrainer.btrainer.running.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.ServiceLocator;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.TrainingSettings;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.UserProfile;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.WorkoutRepository;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.summary.PackageSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.progress.PackageProgressItem;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.progress.ProgressStatus;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.progress.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.WorkoutUtils;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationType;
import jp.co.draratro.smarttrainer.btrainer.running.notification.RequestCode;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.NotifyTrainingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.platform.notification.NotificationBuilder;

public class JogAlarmBroadcastReciever extends BroadcastReceiver {

    /**
     * Returns calendar days from thatDay to thisDay: both instants move to local midnight and the
     * difference is rounded, so a 23- or 25-hour daylight-saving day still counts as one. Example:
     * thatDay today 15:00 and thisDay tomorrow 09:00 give 1; swapped they give -1.
     */
    private static long daysBetween(long thatDay, long thisDay) {
        Calendar dayOne = Calendar.getInstance();
        dayOne.setTimeInMillis(thisDay);
        dayOne.set(Calendar.HOUR_OF_DAY, 0);
        dayOne.set(Calendar.MINUTE, 0);
        dayOne.set(Calendar.SECOND, 0);
        dayOne.set(Calendar.MILLISECOND, 0);
        dayOne.setTimeZone(TimeZone.getDefault());
        Calendar dayTwo = Calendar.getInstance();
        dayTwo.setTimeInMillis(thatDay);
        dayTwo.set(Calendar.HOUR_OF_DAY, 0);
        dayTwo.set(Calendar.MINUTE, 0);
        dayTwo.set(Calendar.SECOND, 0);
        dayTwo.set(Calendar.MILLISECOND, 0);
        dayTwo.setTimeZone(TimeZone.getDefault());
        return Math.round((dayOne.getTimeInMillis() - dayTwo.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    }

    public static void scheduleTrainingAlarm(Context context) {
        if (context == null) {
            return;
        }
        // The fixed action and request code 1000 identify this alarm, and FLAG_CANCEL_CURRENT
        // replaces any earlier pending broadcast, so repeated calls do not stack alarms.
        Intent intent = new Intent(context, JogAlarmBroadcastReciever.class);
        intent.setAction("ActionTrainingAlarm");
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(TimeZone.getDefault());
        // 12時をすぎていたら明日12時、12時より前なら今日の12時を設定
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        // At or after noon the target moves to the next day, and the lenient Calendar rolls
        // overflow into the next month. Example: 13:30 on the 31st becomes 12:00 on the 1st, while
        // 11:00 stays 12:00 today.
        if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; this one-shot alarm is
        // re-armed by onReceive.
        manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pending);
    }

    private static void showTomorrowNotification(Context context, WorkoutRepository repository, String pprPackageId, int workoutIndex) {
        // The title comes from the package summary in the current locale's language; without a
        // summary nothing is shown.
        PackageSummary summary = repository.getPackageSummary(LocaleUtils.getLocale().getLanguage(), pprPackageId);
        if (summary == null) {
            return;
        }
        Resources res = context.getResources();
        String contentText = res.getString(R.string.id_txt_training_tomorrow2, summary.getTitle()) +
                res.getString(R.string.id_txt_training_tomorrow3, "", workoutIndex);
        Intent intent = new Intent(context, NotifyTrainingActivity.class);
        intent.putExtra("WOPP_ID", pprPackageId);
        intent.putExtra("WOP_INDEX", workoutIndex);
        // The fixed NEXT_TRAINING request code with FLAG_UPDATE_CURRENT keeps one pending activity
        // intent whose package id and index extras are overwritten each time.
        PendingIntent pending = PendingIntent.getActivity(context,
                RequestCode.NEXT_TRAINING.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationBuilder builder = NotificationHelper.createBuilder(NotificationType.NEXT_WORKOUT);
        builder.setTitle(res.getString(R.string.id_txt_training_tomorrow1));
        builder.setText(contentText);
        builder.setContentIntent(pending);
        NotificationHelper.show(context, builder);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TrainingSettings settings = ServiceLocator.getTrainingSettings(context);
        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equals("ActionTrainingAlarm")) {
            // アラームを自動再設定
            scheduleTrainingAlarm(context);
            // Re-arming has already run, so the daily chain continues while notifications are off.
            if (!settings.isTrainingNotificationEnabled()) {
                return;
            }
            Calendar c = Calendar.getInstance();
            // Only a delivery at or after noon checks the schedule; an earlier one only re-arms.
            if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
                UserProfile session = ServiceLocator.getUserProfile(context);
                WorkoutRepository repository = ServiceLocator.getWorkoutRepository(context);
                long profileId = session.getProfileId();
                if(profileId < 0) {
                    return;
                }
                String pprPackageId = repository.getActivePackageId(profileId);
                if (pprPackageId == null || pprPackageId.isEmpty()) {
                    return;
                }
                if (!WorkoutUtils.isSupportedPackage(pprPackageId)) {
                    return;
                }
                WorkoutSchedule schedule = repository.getSchedule(profileId, pprPackageId);
                if (schedule == null) {
                    return;
                }
                // date accumulates each item's day interval from the schedule start, giving that
                // item's due time, and i becomes its 1-based position, counted even for skipped
                // items. Example: start D with intervals 1 and 2 puts items at D+1 and D+3; on D+2
                // with the first not done it gives -1 and is skipped, the second gives 1, so index
                // 2 is announced.
                long date = schedule.getStartDate();
                long today = System.currentTimeMillis();
                int i = 0;
                boolean tomorrowFound = false;
                for (PackageProgressItem item : schedule.getItems()) {
                    date += 86400000L * item.getDayInterval();
                    i++;
                    if (item.getStatus() == ProgressStatus.DONE) {
                        continue;
                    }
                    long delta = daysBetween(today, date);
                    if (delta <= 0) {
                        continue;
                    }
                    // The first unfinished future item decides: two or more days away means no
                    // notification.
                    if (1 < delta) {
                        // 明日の訓練ではない
                        return;
                    }
                    // 通知
                    tomorrowFound = true;
                    break;
                }
                // 明日の訓練について通知
                if (tomorrowFound) {
                    showTomorrowNotification(context, repository, pprPackageId, i);
                }
            }
        }
    }
}
