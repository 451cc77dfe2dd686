package jp.co.draratro.smarttrainer.btrainer.running.util;

/**
 * バッテリーレベル
 */
public enum BatteryLevel {
    /** バッテリーレベル がフルの場合 */
    Full    (0xFF, 0xCD),

    /** バッテリーレベル が非常に多い場合 */
    High    (0xCC, 0x9A),

    /** バッテリーレベル が多い場合 */
    Middle  (0x99, 0x67),

    /** バッテリーレベル が少ない場合 */
    Low     (0x66, 0x34),

    /** バッテリーレベル がなしの場合 */
    Empty   (0x33, 0x00)
    ;

    // 最大値
    public int maxValue;

    // 最小値
    public int minValue;

    /**
     * The ranges cover 0x00 to 0xFF with no gaps. Each minValue is one above the next level's
     * maxValue.
     */
    private BatteryLevel(final int maxValue, final int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
}
