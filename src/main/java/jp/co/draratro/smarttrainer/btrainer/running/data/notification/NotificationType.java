/*
 * Lists the notification categories and maps a type string to one of them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

public enum NotificationType {
    Information,
    Release,
    Maintenance,
    Motivation,
    Event,
    Tips,
    Goal,
    Marketing,
    Sale;

    /**
     * Matches names exactly and case-sensitively; null or no match falls back to Information.
     */
    static NotificationType parse(String source) {
        NotificationType result = NotificationType.Information;
        if (source != null) {
            for (NotificationType each : NotificationType.values()) {
                if (source.equals(each.name())) {
                    result = each;
                    break;
                }
            }
        }
        return result;
    }
}
