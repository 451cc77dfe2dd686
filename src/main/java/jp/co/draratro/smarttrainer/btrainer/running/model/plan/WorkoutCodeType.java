/*
 * Maps workout ID strings to code types by prefix. Each constant holds an ID or ID prefix that
 * toString returns, and fromId picks the first constant in declaration order whose string begins
 * the given ID. Most static helpers test an ID against a single constant's prefix, and all of them
 * return null or false for a null ID.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * ワークアウトIDを扱うクラス.
 */
public enum WorkoutCodeType {

    /** Free. */
    FREE("WOPP0000-0000"),
    /** Full customize. */
    FULL_CUSTOMIZE("WOPP0000-0001"),
    /** Distance. */
    DISTANCE("WOPP0000-0002"),
    /** Calorie. */
    CALORIE("WOPP0000-0003"),
    /** Time. */
    TIME("WOPP0000-0004"),
    /** Pace. */
    PACE("WOPP0000-0005"),
    /** Health. */
    HEALTH("WOPP0000-0006"),
    /** Fat burn. */
    FAT_BURN("WOPP0000-0007"),
    /** Stamina. */
    STAMINA("WOPP0000-0008"),
    /** Walking. */
    WALKING("WOPP0000-0009"),
    /** Treadmill */
    TREADMILL_FREE("WOPP0000-1000"),
    /** Demo. */
    DEMO("WOPP0000-9999"),

    /** Native workout. */
    NATIVE("WOPP0000"),

    /** Golden age */
    GOLDEN("WOPP0001"),

    ASICS("WOPP0002"),

    SONET("WOPP0003"),


    /** Runkeeper */
    RUNKEEPER("WOPP1000"),
    /** Strava */
    STRAVA("WOPP1001"),
    /** Nike Plus */
    NIKEPLUE("WOPP1002");


    private static int idLength = 8;

    /** ワークアウトID. */
    private String id;

    /**
     * コンストラクタ.
     */
    private WorkoutCodeType(String id) {
        this.id = id;
    }

    /**
     * idからidを扱うオブジェクトを取得する.
     *
     * @param id ワークアウトID
     * @return idに対応するオブジェクト
     */
    public static WorkoutCodeType fromId(String id) {
        if (id != null) {
            for (WorkoutCodeType type : values()) {
                // Declaration order settles overlaps: the full IDs come before NATIVE, so
                // WOPP0000-0005 resolves to PACE, while WOPP0000-5555 matches no full ID and falls
                // through to NATIVE.
                if (id.startsWith(type.toString())) {
                    return type;
                }
            }

            // An ID matching no prefix, such as one starting WOPP0004, yields null.
            return null;
        } else {
            return null;
        }
    }

    public static boolean isNativeId(String id) {
        return id == null ? false : id.startsWith(NATIVE.toString());
    }

    public static boolean isKnownId(String id) {
        // True only for ASICS and SONET IDs; native, golden and WOPP1 IDs are not counted.
        return isAsicsId(id) || isSonetId(id);
    }

    public static boolean isGoldenId(String id) {
        return id == null ? false : id.startsWith(GOLDEN.toString());
    }

    public static boolean isAsicsId(String id) {
        return id == null ? false : id.startsWith(ASICS.toString());
    }

    public static boolean isSonetId(String id) {
        return id == null ? false : id.startsWith(SONET.toString());
    }

    public static boolean isRunkeeperId(String id) {
        // Matches the broader WOPP1 prefix, so the STRAVA and NIKEPLUE codes WOPP1001 and WOPP1002
        // also return true.
        return id == null ? false : id.startsWith("WOPP1");
    }

    public static boolean isDemoId(String id) {
        return id == null ? false : id.startsWith(DEMO.toString());
    }

    public static boolean isTreadmillFreeId(String id) {
        // Needs an exact match, so WOPP0000-1000 followed by any suffix is false here, although
        // fromId still maps it to TREADMILL_FREE.
        return id == null ? false : id.equals(TREADMILL_FREE.toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
