package jp.co.draratro.smarttrainer.platform.music.speech;

/** 浮動小数点数のユーティリティ。 */
public class FloatTenthUtil {
    /**
     * 10倍して切り捨てた値が 0 または 10 かどうか.
     * @param f 浮動小数点数
     * @return 0 または 10 なら true
     */
    public static boolean isWholeTenth(float f) {
        // The result is truncated toward zero: 0.05 gives 0 and 1.05 gives 10 (both true), while
        // 0.25 gives 2 (false).
        final int scale = 10;
        int t = (int)(f * scale);
        return (t == 0 || t == scale);
    }
}
