/*
 * Sorts a battery reading into a BatteryLevel band by testing each band's minValue from Full down
 * to Empty. It also tests whether a reading lies in the Empty band.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

public class BatteryLevelUtil {
    /**
     * 残容量がどのバッテリーレベルに当たるかを判定する処理
     * @return BatteryLevel
     */
    public static BatteryLevel getLevelForPercent(final int level) {
        // The first band whose minimum the reading reaches wins, so the order of the tests
        // matters. For example, 0x9A misses Full (0xCD) but meets High. Values above 0xFF give
        // Full, and anything below 0x34, negatives included, gives Empty.
        if (level >= BatteryLevel.Full.minValue) {
            return BatteryLevel.Full;

        } else if (level >= BatteryLevel.High.minValue) {
            return BatteryLevel.High;

        } else if (level >= BatteryLevel.Middle.minValue) {
            return BatteryLevel.Middle;

        } else if (level >= BatteryLevel.Low.minValue) {
            return BatteryLevel.Low;

        } else {
            return BatteryLevel.Empty;
        }
    }

    /**
     * 引数で与えられたバッテリー残量がEmptyレベルのバッテリー残量かを判定するメソッド
     *
     * @return   true: Emptyレベルのバッテリー残量 / false: Emptyレベルではないバッテリー残量
     */
    public static boolean isEmptyLevel(final int level) {
        // Compares against Empty's maxValue (0x33), so the result agrees with getLevelForPercent:
        // both treat 0x33 and lower as Empty.
        return (BatteryLevel.Empty.maxValue >= level);
    }
}
