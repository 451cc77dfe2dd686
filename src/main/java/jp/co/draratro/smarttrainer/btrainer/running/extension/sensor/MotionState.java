package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

/**
 * 運動状態.<br>
 */
public enum MotionState {
    /** 不明 */
    UNKNOWN,

    /** 静止 */
    STILL,

    /** 歩行 */
    WALK,

    /** ジョグ */
    RUN
}
