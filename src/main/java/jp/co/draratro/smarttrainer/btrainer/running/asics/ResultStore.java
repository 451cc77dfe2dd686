package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;

/**
 * Stores notification definitions, localized bodies and items; queries take the current time, a
 * user id and a language.
 */
public interface ResultStore {

    /**
     * Both item lookups take the same current time, user id and language.
     */
    List<NotificationItem> loadRecords(long time, long userId, String language);

    boolean copyReadStates(long userId, long partnerId);

    boolean saveHeaders(List<Notification2> srcList);

    boolean saveBodies(List<NotificationBody> srcList, String noticeId, String filePath);

    boolean markAsRead(NotificationItem item, long userId);

    List<NotificationItem> loadUnreadRecords(long time, long userId, String language);

}
