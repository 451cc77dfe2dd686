package jp.co.draratro.smarttrainer.btrainer.running.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * ワークアウトクラス。
 * <p/>
 *
 * @see DefaultEntity
 */
public class Workout extends DefaultEntity {

    /**
     * ワークアウトプランパッケージID。
     */
    private String packageId = "";

    /**
     * タイトルのマップ。<br>
     * <ul>
     * <li>キー:ロケール文字列</li>
     * <li>値 :タイトル</li>
     * </ul>
     */
    private Map<String, String> titles = new HashMap<String, String>();

    /**
     * 説明のマップ。<br>
     * <ul>
     * <li>キー:ロケール文字列</li>
     * <li>値 :説明</li>
     * </ul>
     */
    private Map<String, String> descriptions = new HashMap<String, String>();

    /**
     * ロケールリスト。
     */
    private List<String> locales = new ArrayList<String>();

    /**
     * ワークアウトプランID
     */
    private String planId = "";

    /**
     * ワークアウトID.
     */
    private String workoutId = "";

    /**
     * ワークアウトプランパッケージIDを取得する。
     * <p/>
     *
     * @return ワークアウトプランパッケージID
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * ワークアウトプランパッケージIDを設定する。
     * <p/>
     *
     * @param packageId ワークアウトプランパッケージID
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * ロケールに対応したタイトルを設定する。
     * <p/>
     *
     * @param locale ロケール
     * @param title  タイトル
     */
    public void setTitle(String locale, String title) {
        titles.put(locale, title);
    }

    /**
     * ロケールリストを設定する。
     * <p/>
     *
     * @param locales ロケールリスト
     */
    public void setLocales(List<String> locales) {
        // Keeps the caller's list itself, not a copy.
        this.locales = locales;
    }

    /**
     * Reads one title per locale and the workout ID. setLocales must be called first, because with
     * an empty list no title is read.
     */
    public void load(JsonKeyValueStore obj) {

        for (String locale : locales) {
            setTitle(locale, obj.getStore("Title").getString(locale));
            // Descriptions are not read from the document. Each locale gets an empty string, so
            // getDescription returns "" rather than null for those locales.
            setDescription(locale, "");
        }
        // The package and plan IDs are not read here. The caller must set them, as
        // WorkoutPlan.load does.
        setWorkoutId(obj.getString("WorkoutID"));
    }

    /**
     * デフォルトタイトルを取得する。
     * <p/>
     *
     * @return デフォルトタイトル
     */
    public String getDefaultTitle() {
        // The first locale is the default, and the result is null when the list is empty or null.
        if ((locales != null) && (!locales.isEmpty())) {
            return getTitle(locales.get(0));
        }
        return null;
    }

    /**
     * ロケールに対応したタイトルを取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return タイトル
     */
    public String getTitle(String locale) {
        return titles.get(locale);
    }

    /**
     * ロケールに対応した説明を設定する。
     * <p/>
     *
     * @param locale      ロケール
     * @param description 説明
     */
    public void setDescription(String locale, String description) {
        descriptions.put(locale, description);
    }

    /**
     * ロケールに対応した説明を取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return 説明
     */
    public String getDescription(String locale) {
        return descriptions.get(locale);
    }

    /**
     * ロケールリストを取得する。
     * <p/>
     *
     * @return ロケールリスト
     */
    public List<String> getLocales() {
        return locales;
    }

    /**
     * ワークアウトプランIDを取得する。
     * <p/>
     *
     * @return ワークアウトプランID
     */
    public String getPlanId() {
        return planId;
    }

    /**
     * ワークアウトプランIDを設定する。
     * <p/>
     *
     * @param planId ワークアウトプランID
     */
    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * ワークアウトIDを取得する。
     * <p/>
     *
     * @return ワークアウトID
     */
    public String getWorkoutId() {
        return workoutId;
    }

    /**
     * ワークアウトIDを設定する。
     * <p/>
     *
     * @param workoutId ワークアウトID
     */
    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * JsonDocumentを返す。
     * <p/>
     *
     * @return JsonDocument
     */
    public JsonKeyValueStore toDocument() {
        // Writes only Title and WorkoutID, the keys that load reads. Descriptions, locales and the
        // parent IDs are left out.
        JsonKeyValueStore json = new JsonKeyValueStore();
        json.putStore("Title", new JsonKeyValueStore());

        for (String locale : locales) {
            json.getStore("Title").putString(locale, getTitle(locale));
        }
        json.putString("WorkoutID", getWorkoutId());
        return json;
    }
}
