package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

/**
 * トレーニングの状態。
 *
 */
public enum RunState {
    
    /** 開始前状態。 */
    PRESTART,
    
    /** 準備完了状態。 */
    READY,
    
    /** ウォームアップ中。 */
    WARM_UP,
    
    /** クールダウン中。 */
    COOL_DOWN,

    /** ジョグ計測中。 */
    STARTING,

    /** ジョグ停止中。 */
    STOPPING,
    
    /** ジョグ終了。 */
    FINISHED,

    /** ジョグ一時停止中。 */
    PAUSE,

    /** ウォームアップ一時停止中。 */
    PAUSE_WARM_UP,

    /** クールダウン一時停止中。 */
    PAUSE_COOL_DOWN,

    /** 状態不明。 */
    UNKNOWN;

}
