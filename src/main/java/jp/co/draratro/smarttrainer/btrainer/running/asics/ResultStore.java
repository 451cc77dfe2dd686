package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;

/**
 * Stores notification definitions, localized bodies and items; queries and deletes take a start
 * and stop time range.
 */
public interface ResultStore {

    /**
     * Both item lookups take the same time range plus a locale.
     */
    List<NotificationItem> loadRecords(long startTime, long stopTime, String locale);

    boolean copyReadStates(long userId, long partnerId);

    boolean saveHeaders(List<Notification2> srcList);

    boolean saveBodies(List<NotificationBody> srcList, String locale, String desktopId);

    boolean markAsRead(NotificationItem record, long startTime);

    List<NotificationItem> loadUnreadRecords(long startTime, long stopTime, String locale);

}
