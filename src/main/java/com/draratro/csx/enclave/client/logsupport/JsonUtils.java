/*
 * Converts Maps and Lists into org.json objects and arrays, including nested ones. It also formats
 * the default time zone's offset as a sign plus four digits, and checks strings for emptiness or a
 * UTF-8 byte limit. toJsonObject and toJsonArray each handle one level and pass every element
 * through convertValue, which calls back into them for a nested Map or List, so a whole tree is
 * converted. All members are static and share no state.
 */
package com.draratro.csx.enclave.client.logsupport;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draratro.csx.enclave.client.consolelog.ConsoleLog;

public class JsonUtils {

    /** TAG */
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * 値がMapまたはListの場合、JSON形式に変換します
     *
     * @param value 変換対象
     * @return 変換後の値
     * @throws JSONException
     */
    private static Object convertValue(Object value) throws JSONException {
        // Values that are neither a Map nor a List pass through unchanged, including null and
        // values that are already JSON objects, and put handles them as they are.
        if (value instanceof Map) {
            value = JsonUtils.toJsonObject((Map<?, ?>)value);

        } else if (value instanceof List) {
            value = JsonUtils.toJsonArray((List<?>)value);
        }
        return value;
    }

    /**
     * タイムゾーンオフセットを取得する
     *
     * @return 例：JPとか -> "+0900"
     */
    public static String getTimeZoneOffset() {
        // getRawOffset leaves out daylight saving, so the result is the standard offset even while
        // daylight saving is in effect.
        int offset = TimeZone.getDefault().getRawOffset();
        StringBuilder result = new StringBuilder();

        if (offset < 0) {
            result.append("-");
            // The sign is written first and the offset is made positive, so the hour and minute
            // arithmetic below works on the size of the offset only.
            offset = offset * -1;
        } else {
            result.append("+");
        }

        // 時
        int hour = offset / (60 * 60 * 1000);
        appendTwoDigits(hour, result);

        // 分
        int min = offset % (60 * 60 * 1000) / (60 * 1000);
        appendTwoDigits(min, result);

        return result.toString();
    }

    /**
     * JSON配列に変換します
     * @param list 変換対象（nullの場合はnullを返す）
     * @return JSON配列
     * @throws JSONException
     */
    public static JSONArray toJsonArray(List<?> list) throws JSONException {
        JSONArray result = null;
        // A null list returns null, not an empty array. An empty list returns an empty JSONArray.
        if (null != list) {
            result = new JSONArray();
            for (Object e : list) {
                result.put(convertValue(e));
            }
        }
        return result;
    }

    /**
     * JSONオブジェクトに変換します
     * @param map 変換対象（nullの場合はnullを返す）
     * @return JSONオブジェクト
     * @throws JSONException
     */
    public static JSONObject toJsonObject(Map<?, ?> map) throws JSONException {
        JSONObject result = null;
        if (null != map) {
            result = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                // Other keys are stored under their toString form. Two keys with the same string
                // form collide, and the one iterated later replaces the first.
                if (null == key) {
                    // キーがnullの場合は無視します
                    continue;
                }
                Object value = entry.getValue();
                // org.json's put removes the key when the value is null, so entries with null
                // values do not appear in the result.
                result.put(key.toString(), convertValue(value));
            }
        }
        return result;
    }

    /**
     * int値を文字列に変換して2文字に固定して追加する（例：4-> "04"）
     * @param num 数値
     * @param appendTo 追加先
     */
    private static void appendTwoDigits(int num, StringBuilder appendTo) {
        String numStr = String.valueOf(num);
        // Only single-character strings are padded. A value of 100 or more is appended in full,
        // and a negative single digit such as -5 is already two characters.
        if (1 == numStr.length()) {
            appendTo.append("0");
        }
        appendTo.append(numStr);
    }

    /**
     * 文字列が空文字か
     *
     * @param value 対象文字列
     * @return true 空文字の場合
     */
    public static boolean isEmpty(String value) {
        // A string of only whitespace has a nonzero length, so it counts as not empty.
        return (null == value || 0 == value.length());
    }

    /**
     * 文字列サイズが規定値以下か
     *
     * @param value 対象文字列
     * @param maxSize サイズ
     * @return 規定値以下の場合、true
     */
    public static boolean isWithinSizeLimit(String value, Integer maxSize) {
        // A null string, a null limit or a negative limit is reported as not within the limit.
        if (null == value || null == maxSize || 0 > maxSize) {
            return false;
        }

        if (0 <= maxSize) {
            try {
                // The limit counts UTF-8 bytes, not characters. For example, "あ" is 3 bytes, so it
                // fails a limit of 2. A length equal to the limit passes.
                Integer byteLength = value.getBytes("UTF-8").length;
                if (byteLength > maxSize) {
                    ConsoleLog.error(TAG, "Log size is " + byteLength + " (over " + maxSize + " byte).");
                    return false;
                }
            } catch (UnsupportedEncodingException ignore) {
                ConsoleLog.error(TAG, "Unsupported Encoding.");
            }
        }

        return true;
    }

}
