/*
 * Supplies the choices for voice notification intervals as two parallel arrays per speech type.
 * Index i of getEntries is the label for index i of getEntryValues. Index 0 is the "no speech"
 * label, and its value is "-1". AvgPace and MaxPace have no lists, so both methods return null for
 * them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

/**
 * 音声通知間隔設定リスト取得クラス
 *
 */
public class BaseSpeechSettingList {

    /**
     * 音声通知設定種別
     */
    public enum SpeechType {
        /** 時間 */
        Time,
        /** 距離 */
        Distance,
        /** 消費カロリー */
        Calorie,
        /** 平均ペース */
        AvgPace,
        /** 最大ペース */
        MaxPace
    }

    /**
     * 音声通知間隔リストを取得します。
     *
     * @param speechType 音声通知設定種別
     * @return 音声通知間隔リスト
     */
    public static CharSequence[] getEntries(SpeechType speechType) {
    	CharSequence[] arry;
        switch (speechType) {
        case Time:
            // A String[] is stored in the CharSequence[] variable. Writing the suffixed Strings
            // back into it stays valid.
            arry = new String[] { "発話しない", "1", "2", "3", "5", "7", "10", "20", "30" };
            // Starts at 1 so the "no speech" label keeps no unit suffix. For example, "5" becomes
            // "5分毎".
            for(int i = 1; i< arry.length; i++ ){
            	arry[i] = arry[i] + "分毎";
            }
            break;
        case Distance:
            arry = new CharSequence[] { "発話しない", "0.5", "1", "2", "3", "7", "10", "20", "30" };
            for(int i = 1; i< arry.length; i++ ){
            	arry[i] = arry[i] + "km毎";
            }
            break;
        case Calorie:
            arry = new CharSequence[] { "発話しない", "50", "100", "150", "200", "300" };
            for(int i = 1; i< arry.length; i++ ){
            	arry[i] = arry[i] + "kcal毎";
            }
            break;
        // AvgPace and MaxPace land here, so callers must handle a null array.
        default:
            arry =  null;
        }
        return arry;
    }

    /**
     * 音声通知間隔リストの値リストを取得します。
     *
     * @param speechType 音声通知設定種別
     * @return 音声通知間隔リストの値リスト
     */
    public static CharSequence[] getEntryValues(SpeechType speechType) {
    	CharSequence[] arry;
        switch (speechType) {
        case Time:
            // Must keep the same length and order as getEntries. For example, Distance index 1
            // pairs the label "0.5km毎" with the value "0.5".
            arry = new CharSequence[] { "-1","1", "2", "3", "5", "7", "10", "20", "30" };
            break;
        case Distance:
            arry = new CharSequence[] { "-1","0.5", "1", "2", "3", "7", "10", "20", "30" };
            break;
        case Calorie:
            arry = new CharSequence[] { "-1","50", "100", "150", "200", "300" };
            break;
        default:
            arry =  null;
        }
        return arry;
    }
}
