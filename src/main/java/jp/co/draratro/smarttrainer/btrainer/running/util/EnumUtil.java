/*
 * Returns the constant whose ordinal is ord by indexing getEnumConstants; an ord outside zero to
 * count minus one throws ArrayIndexOutOfBoundsException.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

/**
 * Enumユーティリティ
 */
public class EnumUtil {
    /**
     * EnumのList中のEnumを取得する
     * @param ord       順序 indexではなくordinalの値
     */
    public static <E extends Enum<E>> E getEnumConstant(Class<E> enumClazz, int ord) {
        return enumClazz.getEnumConstants()[ord];
    }
}
