/*
 * Posts one upload-error notification whose title, text and tap action depend on the error kind
 * and the service provider. For SONY, the title and sign-in text use sync-error wording. An
 * AUTHENTICATION error for SONET or ASICS also attaches an intent that opens that service's web
 * view, and moves the notification to a provider-specific category. The category code doubles as
 * the notification id, so a later error in the same category replaces the earlier one rather than
 * stacking.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.sonet.SonetSelectWorkoutPlanPackageWebViewActivity;

/**
 * 外部との連携で扱われる通知のヘルパークラス
 */
public class NotificationHelper {
    /**
     * アップロード時和発生したエラーを通知にて表示します。
     *
     * @param context アプリケーションコンテキスト
     * @param error 発生したエラー
     * @param serveProvider サービス別のエラー処理を行うために対立するサービス
     */
    public static void showNotification(Context context, ErrorKind error, ServiceProvider serveProvider) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = null;
        String contentText = null;
        Resources res = context.getResources();

        // These defaults are the upload-error strings; only SONY overrides both, so that
        // provider's title and sign-in message read as sync errors.
        int title = R.string.id_txt_upload_err;
        int contentTextSonet = R.string.id_txt_upload_err_need_sign_in;
        if (serveProvider == ServiceProvider.SONY) {
            title = R.string.id_txt_sync_err_server;
            contentTextSonet = R.string.id_txt_sync_err_need_sign_in;
        }

        Notification.Builder builder;
        // From Android O a notification needs a channel id, so the channel constructor is used
        // there and the plain one on older versions; both branches set the same fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "channel_smash");
            builder.setSmallIcon(R.drawable.ic_stat_notify_btrainer)
                    .setContentTitle(res.getString(title))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(res.getString(title))
                    .setAutoCancel(true);
        } else {
            builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_stat_notify_btrainer)
                    .setContentTitle(res.getString(title))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(res.getString(title))
                    .setAutoCancel(true);
        }

        // Starts as the generic upload-error id and is replaced only in the AUTHENTICATION branch
        // for SONET or ASICS, so every other error from any provider shares one id and overwrites
        // the previous one.
        int categoryCode = NotificationCategory.UPLOAD_ERROR.getCode();
        switch (error) {
            case NETWORK:
                contentText = res.getString(R.string.id_txt_make_sure_network);
                break;
            case AUTHENTICATION:
                // SONY reaches the default case below, so it gets the sign-in text chosen above
                // but no tap action.
                contentText = res.getString(contentTextSonet);
                switch (serveProvider) {
                    case SONET:
                        categoryCode = NotificationCategory.UPLOAD_ERROR_SONET.getCode();
                        Intent launchIntent = new Intent(context, SonetSelectWorkoutPlanPackageWebViewActivity.class);
                        launchIntent.putExtra("EXTRA_NEED_DOWNLOAD", false);
                        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this
                        // intent's extras instead of keeping its old ones.
                        contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(contentIntent);
                        break;
                    case ASICS:
                        categoryCode = NotificationCategory.UPLOAD_ERROR_ASICS.getCode();
                        contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SelectWorkoutPlanPackageWebViewActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(contentIntent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any error kind other than NETWORK and AUTHENTICATION gets the retry-later text
                // and no tap action.
                contentText = res.getString(R.string.id_txt_retly_later);
        }

        builder.setContentText(contentText);

        // BigTextStyle repeats the text so a long message can expand past one line; building
        // through the style produces the notification from the builder.
        Notification notification = new Notification.BigTextStyle(builder).bigText(contentText).build();
        // The flags are OR-ed in after building so vibration and lights are added without clearing
        // other default bits.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        manager.notify(categoryCode, notification);
    }
}
