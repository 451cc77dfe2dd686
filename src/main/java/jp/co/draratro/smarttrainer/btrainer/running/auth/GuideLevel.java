/*
 * Guide levels, each a fixed pair of level and threshold values, with a reverse lookup from a pair
 * to its constant.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

public enum GuideLevel {
    GUIDE_LOUD(15, -30),
    GUIDE_MIDIUM(0, -20),
    GUIDE_LOW(-5, -5),
    ERROR(0, 0);

    private final int level;
    private final int threshold;

    GuideLevel(int level, int threshold) {
        this.level = level;
        this.threshold = threshold;
    }

    public static GuideLevel fromLevelAndThreshold(int level, int threshold) {
        // Only exact pairs match. For example, (0, -20) gives GUIDE_MIDIUM, while (0, 0) or (15,
        // -20) fall through to ERROR.
        if (level == 15 && threshold == -30) {
            return GUIDE_LOUD;
        } else
        if (level == 0 && threshold == -20) {
            return GUIDE_MIDIUM;
        } else
        if (level == -5 && threshold == -5) {
            return GUIDE_LOW;
        }
        return ERROR;
    }

    public int getLevel() {
        return level;
    }

    public int getThreshold() {
        return threshold;
    }
}
