/*
 * Numeric codes for kinds of notification. TrainerNotifications uses getCode as the value given to
 * NotificationSpec, as the cancel id and as the PendingIntent request code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.notification;

public enum NotificationCategory {
    NEXT_WORKOUT(1),
    DEVICE_MESSAGE(2),
    CONNECT(3),
    LOW_BATTERY(4),
    PACE_PLAN_UNLOCKED(5),
    PHONE_MESSAGE(6),
    MEDIA_OFF_MESSAGE(7),
    UPLOAD_ERROR(8),
    UPLOAD_PROGRESS(9),
    SYNC_ERROR(10),
    SYNC_PROGRESS(11),
    NOTICE_MESSAGE(12),
    UPLOAD_ERROR_ASICS(13),
    UPLOAD_ERROR_SONET(14),
    STAND_ALONE_WORKOUT(15),
    /**
     * Its code of 1000 is separate from the 1 to 15 range of the other constants.
     */
    UPLOAD_ERROR_BASE(1000);
    
    private int code;

    private NotificationCategory(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
