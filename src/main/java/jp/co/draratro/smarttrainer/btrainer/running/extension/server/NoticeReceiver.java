/*
 * Listens for communication broadcasts. When a NOTICE request completes or fails, it loads unread
 * notification records for the current time, user and device language. It then shows one
 * notification with the last item's title and the unread count. Other request types and progress
 * events are ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;

class NoticeReceiver extends BroadcastReceiver {
    final JogServerCommunicationService service;

    NoticeReceiver(JogServerCommunicationService service) {
        this.service = service;
    }

    /**
     * Returns null rather than an empty list, so the caller needs only a single null check.
     */
    private List<NotificationItem> queryNotices() {

        List<NotificationItem> list = service.dataStore.loadUnreadRecords(
                System.currentTimeMillis(), service.settingStore.getUserId(), Locale.getDefault().getLanguage());
        if (list == null || list.isEmpty())
            return null;
        return list;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION") == false) {
            return;
        }

		ServerMessage message = (ServerMessage)intent.getSerializableExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT");
		if (message.getRequestType() != ServerRequestType.NOTICE) {
            return;
        }

		switch (message.getJobStatus()) {
        case COMPLETE:
        case FAIL:
            List<NotificationItem> list = queryNotices();
            if (list != null) {
                // The last list element supplies the title; with three unread items, index 2 is
                // shown with count 3.
                NotificationItem item = list.get(list.size() - 1);
                TrainerNotifications.showNotification(service.getApplicationContext(), NotificationEvent.NOTICE_EXISTS, item.getTitle(), list.size());
            }
        // Reached by fall-through after COMPLETE or FAIL; this case only breaks.
        case PROGRESS:
            // 何もしない
            break;
        }
	}

}
