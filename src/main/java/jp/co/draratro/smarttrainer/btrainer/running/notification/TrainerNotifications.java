/*
 * Turns app events into Android notifications. showNotification finds the event's category, builds
 * a base NotificationSpec with buildMessage, and fills in title, ticker and text for that event.
 * It then attaches a PendingIntent to LauncherActivity that carries the launch mode and
 * notification id extras, and posts through NotificationHelper. createChannel registers the single
 * "channel_smash" channel, and cancelMessage removes a notification by its category code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.LauncherActivity;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;

public class TrainerNotifications {
    /**
     * Events missing from this map get a null category, so buildMessage returns null for them.
     */
    private static final Map<NotificationEvent, NotificationCategory> categoryByEvent;

    static {
        Map<NotificationEvent, NotificationCategory> map = new HashMap();
        map.put(NotificationEvent.START_WORKOUT, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.STOP_WORKOUT, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.WHILE_WORKOUT, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.MEDIA_AUDIO_OFF, NotificationCategory.MEDIA_OFF_MESSAGE);
        map.put(NotificationEvent.LOG_EXIST, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.LOG_RETRIEVED, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.OTHER_PROFILE, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.DEVICE_LOW_BATTERY, NotificationCategory.LOW_BATTERY);
        map.put(NotificationEvent.NEXT_TRAINING, NotificationCategory.NEXT_WORKOUT);
        map.put(NotificationEvent.PACE_PLAN_UNLOCKED, NotificationCategory.PACE_PLAN_UNLOCKED);
        map.put(NotificationEvent.DEVICE_LOW_STORAGE, NotificationCategory.DEVICE_MESSAGE);
        map.put(NotificationEvent.NOTICE_EXISTS, NotificationCategory.NOTICE_MESSAGE);
        categoryByEvent = map;
    }

    /**
     * Returns null for a null category. Otherwise it returns a spec that is not ongoing, built
     * from the category code and the app's status icon.
     */
    public static NotificationSpec buildMessage(NotificationCategory id) {
        if (id == null) {
            return null;
        }
        NotificationSpec info = new NotificationSpec(id.getCode(), R.drawable.ic_stat_notify_btrainer);
        info.setNumber(6);
        info.setOngoing(false);
        return info;
    }

    @TargetApi(26)
    public static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        NotificationChannel channel = new NotificationChannel("channel_smash", context.getString(R.string.id_txt_app_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableVibration(false);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    public static void postMessage(Context context, NotificationSpec notiInfo) {
        // A thin pass-through to NotificationHelper.showNotification, which showNotification calls
        // once the spec is filled.
        NotificationHelper.showNotification(context, notiInfo);
    }

    /**
     * Cancels the notification posted under this category's code.
     */
    public static void cancelMessage(Context context, NotificationCategory id) {
        // id must not be null, because getCode is called on it directly.
        NotificationHelper.cancelNotification(context, id.getCode());
    }

    /**
     * args depend on the event. NOTICE_EXISTS reads args[0] as a String text and args[1] as an
     * Integer count, and LOG_RETRIEVED reads args[0] as a Long result id. A value of the wrong
     * type throws ClassCastException.
     */
    public static void showNotification(Context context, NotificationEvent event, Object... args) {
        // launchMode and id stay 0 unless a case sets them, and an id of 0 means no
        // NOTIFICATION_ID extra is added.
        int launchMode = 0;
        NotificationSpec notiInfo = buildMessage(categoryByEvent.get(event));
        Intent intent = new Intent(context.getApplicationContext(), LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = "";
        String contentText = "";
        String ticker = "";
        String action = null;
        int id = 0;
        switch (event) {
            case START_WORKOUT:
                title = context.getString(R.string.id_txt_while_training);
                ticker = context.getString(R.string.id_txt_training_started);
                // START_WORKOUT and WHILE_WORKOUT make the notification ongoing, so the user
                // cannot swipe it away.
                notiInfo.setOngoing(true);
                break;
            case STOP_WORKOUT:
                title = context.getString(R.string.id_txt_training_finished);
                ticker = title;
                break;
            case MEDIA_AUDIO_OFF:
                title = context.getString(R.string.id_txt_media_audio_setting_off_notify);
                ticker = title;
                contentText = context.getString(R.string.id_txt_media_audio_setting_off_notify_dsc);
                action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                launchMode = 300;
                id = categoryByEvent.get(event).getCode();
                break;
            case PACE_PLAN_UNLOCKED:
                title = context.getString(R.string.id_txt_pace_training_unlocked_ttl);
                ticker = title;
                contentText = context.getString(R.string.id_txt_pace_training_unlocked_txt);
                action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                launchMode = 400;
                id = categoryByEvent.get(event).getCode();
                break;
            case WHILE_WORKOUT:
                title = context.getString(R.string.id_txt_while_training);
                notiInfo.setOngoing(true);
                ticker = title;
                break;
            case NOTICE_EXISTS:
                ticker = context.getString(R.string.id_txt_notification_exist);
                // With fewer than two args, the plain ticker is used and the text stays empty. For
                // example, args {"New plan", 3} put "3" into the numbered string and use "New
                // plan" as the text, and the title then copies the ticker.
                if (!(args == null || args.length < 2)) {
                    ticker = String.format(context.getString(R.string.id_txt_notification_exist_num), new Object[]{String.valueOf(((Integer) args[1]).intValue())});
                    contentText = (String) args[0];
                }
                id = categoryByEvent.get(event).getCode();
                title = ticker;
                action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                launchMode = 0;
                break;
            case DEVICE_LOW_BATTERY:
                title = context.getString(R.string.id_txt_err_low_battery);
                ticker = title;
                action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                launchMode = 200;
                id = categoryByEvent.get(event).getCode();
                break;
            case DEVICE_LOW_STORAGE:
                title = context.getString(R.string.id_txt_err_no_free_space);
                ticker = title;
                action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                launchMode = 500;
                id = categoryByEvent.get(event).getCode();
                break;
            case LOG_RETRIEVED:
                title = context.getString(R.string.id_txt_dev_sync_completed);
                ticker = title;
                // With a result id, the intent opens the app on that result with launch mode 100.
                if (args != null && args.length > 0) {
                    intent.putExtra("jp.co.draratro.smarttrainer.extra.RESULT_ID", (Long) args[0]);
                    action = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
                    launchMode = 100;
                    id = categoryByEvent.get(event).getCode();
                    break;
                }
                // Without a result to open, the notification carries no content intent
                intent = null;
                id = categoryByEvent.get(event).getCode();
                break;
            case LOG_EXIST:
                title = context.getString(R.string.id_txt_log_data_exist);
                ticker = title;
                id = categoryByEvent.get(event).getCode();
                break;
            // Events with no case here are not posted, including NEXT_TRAINING and OTHER_PROFILE,
            // which are mapped but handled by no case.
            default:
                notiInfo = null;
                break;
        }
        if (notiInfo != null) {
            // START_WORKOUT, STOP_WORKOUT, WHILE_WORKOUT and LOG_EXIST keep the intent but set no
            // action. It then carries only launch mode 0, plus the notification id for LOG_EXIST
            // alone.
            if (intent != null) {
                if (action != null) {
                    intent.setAction(action);
                }
                intent.putExtra("jp.co.draratro.smarttrainer.extra.LAUNCH_MODE", launchMode);
                if (id != 0) {
                    intent.putExtra("jp.co.draratro.smarttrainer.extra.NOTIFICATION_ID", id);
                }
                // setFlags replaces all flags, which leaves CLEAR_TOP as the only one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is the category code and FLAG_UPDATE_CURRENT is set. So
                // START_WORKOUT and STOP_WORKOUT, both DEVICE_MESSAGE code 2 with equal intents,
                // share one PendingIntent, and the later call replaces its extras.
                notiInfo.setContentIntent(PendingIntent.getActivity(context, categoryByEvent.get(event).getCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            notiInfo.setContentTitle(title);
            notiInfo.setTicker(ticker);
            notiInfo.setContentText(contentText);
            postMessage(context, notiInfo);
        }
    }
}
