package jp.co.draratro.smarttrainer.btrainer.running.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * ワークアウトプランクラス。
 * <p/>
 *
 * @see DefaultEntity
 */
public class WorkoutPlan extends DefaultEntity {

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
     * アドバイスのマップ。<br>
     * <ul>
     * <li>キー:ロケール文字列</li>
     * <li>値 :アドバイス</li>
     * </ul>
     */
    private Map<String, String> advices = new HashMap<String, String>();

    /**
     * 有効期限のマップ。<br>
     * <ul>
     * <li>キー:ロケール文字列</li>
     * <li>値 :有効期限</li>
     * </ul>
     */
    private Map<String, String> terms = new HashMap<String, String>();

    /**
     * ロケールリスト。
     */
    private List<String> locales = new ArrayList<String>();

    /**
     * ワークアウトプランID.
     */
    private String planId = "";

    /**
     * ワークアウトリスト
     */
    private List<Workout> workouts = new ArrayList<Workout>();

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
        this.locales = locales;
    }

    /**
     * Reads the localized Title, Description, Advice and Term for each locale, then the plan ID,
     * then the workouts. setLocales and setPackageId must be called first, because the loop reads
     * only the listed locales and each workout copies the package ID.
     */
    public void load(JsonKeyValueStore obj) {

        for (String locale : locales) {
            setTitle(locale, obj.getStore("Title").getString(locale));
            setDescription(locale, obj.getStore("Description").getString(locale));
            setAdvice(locale, obj.getStore("Advice").getString(locale));
            setTerm(locale, obj.getStore("Term").getString(locale));
        }
        // The plan ID is read before the workouts so each one is tagged with this plan's ID.
        setPlanId(obj.getString("WorkoutPlanID"));

        KeyValueStore[] wparray = obj.getStoreArray("Workouts");

        for (KeyValueStore kvs : wparray) {
            Workout w = new Workout();
            w.setPackageId(getPackageId());
            w.setPlanId(getPlanId());
            // Workouts share this locale list instance rather than a copy.
            w.setLocales(getLocales());
            w.load((JsonKeyValueStore) kvs);
            // A repeated load appends workouts to the existing list instead of replacing it.
            workouts.add(w);
        }
    }

    /**
     * デフォルト有効期限を取得する。
     * <p/>
     *
     * @return デフォルト有効期限
     */
    public String getDefaultTerm() {
        // The first locale is the default, and the result is null when the locale list is empty or
        // null. The other default getters follow the same rule.
        if ((locales != null) && (!locales.isEmpty())) {
            return getTerm(locales.get(0));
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
     * ワークアウトリストを設定する。
     * <p/>
     *
     * @param workouts ワークアウトリスト
     */
    public void setWorkouts(List<Workout> workouts) {
        // Stores the caller's list itself, so later changes to it show up here.
        this.workouts = workouts;
    }

    /**
     * デフォルトタイトルを取得する。
     * <p/>
     *
     * @return デフォルトタイトル
     */
    public String getDefaultTitle() {
        if ((locales != null) && (!locales.isEmpty())) {
            return getTitle(locales.get(0));
        }
        return null;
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
     * ロケールに対応したアドバイスを設定する。
     * <p/>
     *
     * @param locale ロケール
     * @param advice アドバイス
     */
    public void setAdvice(String locale, String advice) {
        advices.put(locale, advice);
    }

    /**
     * デフォルト説明を取得する。
     * <p/>
     *
     * @return デフォルト説明
     */
    public String getDefaultDescription() {
        if ((locales != null) && (!locales.isEmpty())) {
            return getDescription(locales.get(0));
        }
        return null;
    }

    /**
     * ロケールに対応したアドバイスを取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return アドバイス
     */
    public String getAdvice(String locale) {
        return advices.get(locale);
    }

    /**
     * ロケールに対応した有効期限を設定する。
     * <p/>
     *
     * @param locale ロケール
     * @param term   有効期限
     */
    public void setTerm(String locale, String term) {
        terms.put(locale, term);
    }

    /**
     * デフォルトアドバイスを取得する。
     * <p/>
     *
     * @return デフォルトアドバイス
     */
    public String getDefaultAdvice() {
        if ((locales != null) && (!locales.isEmpty())) {
            return getAdvice(locales.get(0));
        }
        return null;
    }

    /**
     * ロケールに対応した有効期限を取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return 有効期限
     */
    public String getTerm(String locale) {
        return terms.get(locale);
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
     * ワークアウトプランIDを設定する。
     * <p/>
     *
     * @param planId ワークアウトプランID
     */
    public void setPlanId(String planId) {
        this.planId = planId;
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
     * ワークアウトリストを取得する。
     * <p/>
     *
     * @return ワークアウトリスト
     */
    public List<Workout> getWorkouts() {
        return workouts;
    }

    /**
     * JsonDocumentを返す。
     * <p/>
     *
     * @return JsonDocument
     */
    public JsonKeyValueStore toDocument() {
        // Writes the keys that load reads. The package ID and the locale list are not written, so
        // a reader must supply them again.
        JsonKeyValueStore json = new JsonKeyValueStore();

        // Each localized store starts empty and gets one entry per locale in the loop below.
        json.putStore("Title", new JsonKeyValueStore());
        json.putStore("Description", new JsonKeyValueStore());
        json.putStore("Advice", new JsonKeyValueStore());
        json.putStore("Term", new JsonKeyValueStore());

        for (String locale : locales) {
            json.getStore("Title").putString(locale, getTitle(locale));
            json.getStore("Description").putString(locale, getDescription(locale));
            json.getStore("Advice").putString(locale, getAdvice(locale));
            json.getStore("Term").putString(locale, getTerm(locale));
        }

        json.putString("WorkoutPlanID", getPlanId());

        // The array is sized to the workout list, and each workout document goes to its list index
        // so the order matches the list.
        JsonKeyValueStore[] sampleValues = new JsonKeyValueStore[workouts.size()];

        for (Workout w : workouts) {
            sampleValues[workouts.indexOf(w)] = w.toDocument();
        }

        json.putStoreArray("Workouts", sampleValues);

        return json;
    }
}
