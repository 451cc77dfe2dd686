/*
 * Reads and writes single flags and one timestamp in the application's default SharedPreferences
 * through static methods, and holds no state of its own. Each getter returns the stored value, or
 * a default of false (0 for the birthday), so on a fresh install every flag reads as unset. Each
 * setter opens an editor, puts one value and calls commit, which writes synchronously on the
 * calling thread; the returned success flag is ignored. All methods share one preferences file, so
 * the key strings must stay unique and unchanged for stored values to survive updates.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * View式のPreferenceへのアクセスを提供します。
 *
 */
public class ViewPreferenceAccessor {
    
    /** コーチングビューが表示済みか否かを保持するフラグ */
    // 特設ビューの表示
    public static final String KEY_JOG_COACHING_SHOWN = "KEY_JOG_COACHING_SHOWN";
    // 転送時の特設ビューの表示
    public static final String KEY_TRANSFER_COACHING_SHOWN = "KEY_TRANSFER_COACHING_SHOWN";
    // 結果表示の特設ビュー
    // 　アシックスとの接続手順
    public static final String KEY_RESULT_ASICS_COACHING_SHOWN = "KEY_RESULT_ASICS_COACHING_SHOWN";
    // 　トレーニングアプリ
    public static final String KEY_RESULT_SONET_COACHING_SHOWN = "KEY_RESULT_SONET_COACHING_SHOWN";
    // 　パッケージ
    public static final String KEY_RESULT_PACKAGE_COACHING_SHOWN = "KEY_RESULT_PACKAGE_COACHING_SHOWN";
    // 　グラフの見方
    public static final String KEY_RESULT_GRAPH_COACHING_SHOWN = "KEY_RESULT_GRAPH_COACHING_SHOWN";
    // シェアView
    public static final String KEY_SHARE_COACHING_SHOWN = "KEY_SHARE_COACHING_SHOWN";
    // メインViewの特設ビュー 表示
    public static final String KEY_MAIN_COACHING_SHOWN = "KEY_MAIN_COACHING_SHOWN";
    
    /** ホーム画面TOPではなく、履歴カレンダービューから起動したか否かを示すフラグ */
    public static final String KEY_LAST_HISTORY_VIEW_CALENDAR = "KEY_LAST_HISTORY_VIEW_CALENDAR";
    
    /** 初期入力された生年月日 */
    public static final String KEY_INIT_BIRTHDAY = "KEY_INIT_BIRTHDAY";
    
    /** 12Toneチェックボタンのスキップ状態 */
    public static final String KEY_12TONE_SHOWN = "KEY_12TONE_SHOWN";
    
	/** シェア実行記録 */
    public static final String KEY_SHARE_DISTANCE_TWITTER = "KEY_SHARE_DISTANCE_TWITTER";
    /**
     * These are the Twitter-suffixed keys, one for each item that can be shared: distance, time,
     * pace, map, calorie and heart rate. This class exposes them only as public constants.
     */
    public static final String KEY_SHARE_TIME_TWITTER = "KEY_SHARE_TIME_TWITTER";
    public static final String KEY_SHARE_PACE_TWITTER = "KEY_SHARE_PACE_TWITTER";
    public static final String KEY_SHARE_MAP_TWITTER = "KEY_SHARE_MAP_TWITTER";
    public static final String KEY_SHARE_CALORIE_TWITTER = "KEY_SHARE_CALORIE_TWITTER";
    public static final String KEY_SHARE_HEARTRATE_TWITTER = "KEY_SHARE_HEARTRATE_TWITTER";

    /**
     * The same six items are keyed with the FB suffix. Because these strings differ from the
     * Twitter set, the values of the two groups are stored separately.
     */
    public static final String KEY_SHARE_DISTANCE_FB = "KEY_SHARE_DISTANCE_FB";
    public static final String KEY_SHARE_TIME_FB = "KEY_SHARE_TIME_FB";
    public static final String KEY_SHARE_PACE_FB = "KEY_SHARE_PACE_FB";
    public static final String KEY_SHARE_MAP_FB = "KEY_SHARE_MAP_FB";
    public static final String KEY_SHARE_CALORIE_FB = "KEY_SHARE_CALORIE_FB";
    public static final String KEY_SHARE_HEARTRATE_FB = "KEY_SHARE_HEARTRATE_FB";
    

    
    /**
     * Returns false until setJogCoachingViewShown(context, true) has been committed, so the first
     * call on a new install reports the view as not yet shown.
     */
    public static boolean isJogCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_JOG_COACHING_SHOWN, false);
    }

    /**
     * Passing false resets the flag, after which isJogCoachingViewShown reports the view as not
     * shown again.
     */
    public static void setJogCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_JOG_COACHING_SHOWN, shown);
        editor.commit();        
    }
    
    /**
     * Reads the same key that setTransferCoachingViewNeverShow writes. The never-show choice is
     * stored under KEY_TRANSFER_COACHING_SHOWN and is false until it is set.
     */
    public static boolean isTransferCoachingViewNeverShow(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_TRANSFER_COACHING_SHOWN, false);
    }

    /**
     * True stores the choice to stop showing the transfer view; false clears it.
     */
    public static void setTransferCoachingViewNeverShow(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TRANSFER_COACHING_SHOWN, shown);
        editor.commit();        
    }

    /**
     * Each result-screen flag uses its own key, so marking one as shown leaves the other result
     * flags untouched.
     */
    public static boolean isResultAsicsCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_RESULT_ASICS_COACHING_SHOWN, false);
    }

    /**
     * The write is committed before this returns, so isResultAsicsCoachingViewShown called right
     * afterwards sees the new value.
     */
    public static void setResultAsicsCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_RESULT_ASICS_COACHING_SHOWN, shown);
        editor.commit();        
    }
    
    /**
     * Defaults to false, so the graph coaching view counts as not yet shown until its setter
     * stores true.
     */
    public static boolean isResultGraphCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_RESULT_GRAPH_COACHING_SHOWN, false);
    }

    public static void setResultGraphCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_RESULT_GRAPH_COACHING_SHOWN, shown);
        editor.commit();        
    }
    
    /**
     * Reads the package flag, which is independent of the graph, Asics and Sonet flags, and
     * defaults to false.
     */
    public static boolean isResultPackageCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_RESULT_PACKAGE_COACHING_SHOWN, false);
    }

    public static void setResultPackageCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_RESULT_PACKAGE_COACHING_SHOWN, shown);
        editor.commit();        
    }

    /**
     * Returns false when nothing has been stored under KEY_RESULT_SONET_COACHING_SHOWN.
     */
    public static boolean isResultSonetCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_RESULT_SONET_COACHING_SHOWN, false);
    }

    public static void setResultSonetCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_RESULT_SONET_COACHING_SHOWN, shown);
        editor.commit();        
    }
    
    /**
     * Defaults to false, like the other coaching flags.
     */
    public static boolean isShareCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_SHARE_COACHING_SHOWN, false);
    }

    public static void setShareCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SHARE_COACHING_SHOWN, shown);
        editor.commit();        
    }

    /**
     * The main-view flag is false on first launch and stays true once it has been set, until false
     * is written back.
     */
    public static boolean isMainCoachingViewShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_MAIN_COACHING_SHOWN, false);
    }

    public static void setMainCoachingViewShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_MAIN_COACHING_SHOWN, shown);
        editor.commit();        
    }
    
    /**
     * 履歴カレンダービューから選別したか否かを返却します。
     * @return 選択状態
     */
    public static boolean isHistoryLastViewCalendar(Context context) {
        // Returns false when nothing has been saved, so the default is that the last history view
        // was not the calendar.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_LAST_HISTORY_VIEW_CALENDAR, false);
    }

    /**
     * 履歴カレンダービューから選別したか否かを保持します。
     * @param selected 選択状態
     */
    public static void setIsHistoryLastViewCalendar(Context context, boolean selected) {
        // Overwrites any earlier value with selected and commits it synchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LAST_HISTORY_VIEW_CALENDAR, selected);
        editor.commit();        
    }
    
    /**
     * 初期入力された生年月日の保存
     * @param context 
     * @param timeInMills 初期入力された生年月日
     */
    public static void setInitBirthday(Context context, long timeInMills) {
        // The value is stored as a long and read back unchanged by getInitBirthday. Because commit
        // blocks until the write is done, a read made right after this returns the new value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_INIT_BIRTHDAY, timeInMills);
        editor.commit();        
    }
    
    /**
     * 初期入力された生年月日の取得
     * @param context 
     * @return 初期入力された生年月日（未設定時は0）
     */
    public static long getInitBirthday(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when nothing has been saved, so callers cannot tell an unset birthday from a
        // stored value of 0.
        return prefs.getLong(KEY_INIT_BIRTHDAY, 0L);
    }
    
    /**
     * 12Toneチェックボタンのスキップ状態を返却します。
     * @param context
     * @return スキップ状態(true ... スキップする / false ... スキップしない）
     */
    public static boolean is12ToneViewNeverShow(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, meaning the check is not skipped until true has been stored.
        return prefs.getBoolean(KEY_12TONE_SHOWN, false);
    }
    
    /**
     * 12Toneチェックボタンのスキップ状態を設定します。
     * @param context
     * @param selected スキップ状態(true ... スキップする / false ... スキップしない）
     */
    public static void set12ToneViewNeverShow(Context context, boolean selected) {
        // Stores the skip choice under KEY_12TONE_SHOWN, the key that is12ToneViewNeverShow reads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_12TONE_SHOWN, selected);
        editor.commit();        
    }
}
