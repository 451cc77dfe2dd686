/*
 * Turns a NotificationSpec into an Android Notification, then posts it or cancels it through the
 * system NotificationManager. showNotification builds with buildNotification and posts under the
 * spec's ID, so a later call with the same ID replaces the earlier notification, and
 * cancelNotification with that ID removes it.
 */
package jp.co.draratro.smarttrainer.platform.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
	/**
	 * 通知構築
	 * 
	 * 標準実装の通知の構築パラメータをNotificationSpecクラスでセットする。
	 * IDは使わない。
	 */
	@SuppressLint("NewApi")
	public static Notification buildNotification(Context context, NotificationSpec spec) {
		Notification notification = null;
		// A missing context, spec or title yields null instead of a notification; the small icon
		// is passed on without any check.
		if( context != null && spec != null && spec.getContentTitle() != null ) {
			Notification.Builder builder;
			// From API 26 a builder needs a channel ID, and the notification only appears if a
			// channel with this ID has been created.
			if(Build.VERSION.SDK_INT >= 26) {
				builder = new Notification.Builder(context, "channel_smash");
			} else {
				//noinspection deprecation
				builder = new Notification.Builder(context);
			}
			// 以下の項目は必須
			builder.setSmallIcon(spec.getSmallIcon());
			builder.setContentTitle(spec.getContentTitle());
			// 以下の項目は任意
			if( spec.getContentText() != null ) {
				builder.setContentText(spec.getContentText());
			}
			if( spec.getTicker() != null ) {
				builder.setTicker(spec.getTicker());
			}
			if( spec.getContentIntent() != null ) {
				builder.setContentIntent(spec.getContentIntent());
			}
			// when and ongoing are always applied, so an unset spec gives its constructor defaults
			// of 0 and false.
			builder.setWhen(spec.getWhen());
			builder.setOngoing(spec.isOngoing());

			notification = builder.build();
		}
		return notification;
	}

	/**
	 * 通知取消し
	 */
	public static void cancelNotification(Context context, int id) {
		NotificationManager notificationManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	/**
	 * 通知表示
	 * 
	 * NotificationSpecのIDを使って通知を表示する。
	 * 同一IDで表示すると、前回のものが消えて新しい内容で表示される。
	 * 
	 * @return 通知のID
	 */
	public static int showNotification(Context context, NotificationSpec spec) {
		NotificationManager notificationManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context, spec);
		// The ID is returned even when building gave null and nothing was posted, so the result
		// does not signal success.
		if( notification != null ) {
			notificationManager.notify(spec.getId(), notification);
		}
		return spec.getId();
	}
}
