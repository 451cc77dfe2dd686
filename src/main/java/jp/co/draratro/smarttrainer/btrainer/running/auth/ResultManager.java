package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

/**
 * Notifications are always read and saved against the user that is active at the time of the call.
 * init must run first.
 */
public class ResultManager extends HandlerHolder {
    private ResultStore resultStore;
    private ActivePlanStore activePlanStore;

    public List<NotificationItem> getNotices(String language) {
        // The current time is taken on every call, so two calls with the same language can return
        // different lists.
        return resultStore.loadRecords(System.currentTimeMillis(), activePlanStore.getUserId(), language);
    }

    public void markAsRead(NotificationItem notificationItem) {
        // The notification is tied to the user that is active at the moment it is saved.
        resultStore.markAsRead(notificationItem, activePlanStore.getUserId());
    }

    @Override
    public void init(Context context) {
        resultStore = ManagerProvider.getResultStore(context);
        activePlanStore = ManagerProvider.getActivePlanStore(context);
    }
}
