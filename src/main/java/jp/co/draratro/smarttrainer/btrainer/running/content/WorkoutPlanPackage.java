package jp.co.draratro.smarttrainer.btrainer.running.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * ワークアウトプランパッケージクラス。
 * <p/>
 *
 * @see DefaultEntity
 */
public class WorkoutPlanPackage extends DefaultEntity {
    private String packageId = "";

    /**
     * Filled from the JSON "Title" key through setName and read by getTitle, so names and titles
     * are the same map.
     */
    private Map<String, String> names = new HashMap<String, String>();

    private Map<String, String> descriptions = new HashMap<String, String>();

    private Map<String, String> advices = new HashMap<String, String>();

    private String version = "";

    /**
     * Starts empty, so if setLocales is not called before load, no per-locale text is read and
     * every default getter returns null.
     */
    private List<String> locales = new ArrayList<String>();

    private List<WorkoutPlan> plans = new ArrayList<WorkoutPlan>();

    private String creatorId = "";

    /**
     * デフォルトタイトルを取得する。
     * <p/>
     *
     * @return デフォルトタイトル
     */
    public String getDefaultTitle() {
        // Uses the first locale; with locales ["ja","en"] it returns the title stored under "ja".
        if ((locales != null) && (!locales.isEmpty())) {
            return getTitle(locales.get(0));
        }
        return null;
    }

    /**
     * ワークアウトプランパッケージIDを設定する。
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
     * @param name   名前
     */
    public void setName(String locale, String name) {
        names.put(locale, name);
    }

    /**
     * ワークアウトプランリストを設定する。
     * <p/>
     *
     * @param plans ワークアウトプランリスト
     */
    public void setPlans(List<WorkoutPlan> plans) {
        this.plans = plans;
    }


    /**
     * JsonDocumentから読み込む。
     * <p/>
     *
     * @param obj JsonDocument
     */
    public void load(JsonKeyValueStore obj) {

        for (String locale : locales) {
            setName(locale, obj.getStore("Title").getString(locale));
            setDescription(locale, obj.getStore("Description").getString(locale));
            setAdvice(locale, obj.getStore("Advice").getString(locale));
        }
        setVersion(obj.getString("Version"));
        // Set before the plan loop because each new plan copies getPackageId().
        setPackageId(obj.getString("WorkoutPlanPackageID"));

        KeyValueStore [] wparray = obj.getStoreArray("WorkoutPlans");

        for (KeyValueStore kvs : wparray) {
            WorkoutPlan wp = new WorkoutPlan();
            wp.setPackageId(getPackageId());
            // Plans get this same list object, so a change to it is seen by the package and all
            // its plans.
            wp.setLocales(getLocales());
            wp.load((JsonKeyValueStore) kvs);
            // Plans are appended without clearing, so calling load twice doubles the list.
            plans.add(wp);
        }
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
     * ロケールに対応したタイトルを取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return 名前
     */
    public String getTitle(String locale) {
        return names.get(locale);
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
     * ロケールリストを設定する。
     * <p/>
     *
     * @param locales ロケールリスト
     */
    public void setLocales(List<String> locales) {
        this.locales = locales;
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
     * ワークアウトプランパッケージIDを取得する。
     * <p/>
     *
     * @return ワークアウトプランパッケージID
     */
    public String getPackageId() {
        return packageId;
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
     * バージョンを取得する。
     * <p/>
     *
     * @return バージョン
     */
    public String getVersion() {
        return version;
    }

    /**
     * バージョンを設定する。
     * <p/>
     *
     * @param version バージョン
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * ワークアウトプランリストを取得する。
     * <p/>
     *
     * @return ワークアウトプランリスト
     */
    public List<WorkoutPlan> getPlans() {
        return plans;
    }

    /**
     * クリエータ（ワークアウトプランパッケージ作成者）IDを設定する。
     * <p/>
     *
     * @param creatorId クリエータID
     */
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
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
     * JsonDocumentを返す。
     * <p/>
     *
     * @return JsonDocument
     */
    public JsonKeyValueStore toDocument() {
        JsonKeyValueStore json = new JsonKeyValueStore();

        json.putString("WorkoutPlanPackageID", getPackageId());
        json.putString("Version", getVersion());

        // Empty sub-stores are added first so the loop below can fill them through getStore; with
        // no locales they are written empty.
        json.putStore("Title", new JsonKeyValueStore());
        json.putStore("Description", new JsonKeyValueStore());
        json.putStore("Advice", new JsonKeyValueStore());


        // Example: locales ["ja"] produces Title {"ja": title}, Description {"ja": description}
        // and Advice {"ja": advice}; text for locales not in the list is dropped.
        for (String locale : locales) {
            json.getStore("Title").putString(locale, getTitle(locale));
            json.getStore("Description").putString(locale, getDescription(locale));
            json.getStore("Advice").putString(locale, getAdvice(locale));
        }

        // The array is sized to the plan count and each plan's document is stored at the index
        // indexOf returns for it, keeping list order under "WorkoutPlans".
        JsonKeyValueStore[] sampleValues = new JsonKeyValueStore[plans.size()];

        for (WorkoutPlan p : plans) {
            sampleValues[plans.indexOf(p)] = p.toDocument();
        }
        json.putStoreArray("WorkoutPlans", sampleValues);
        return json;
    }

    /**
     * Returns "" unless setCreatorId has been called, since load never sets it.
     */
    public String getCreatorId() {
        return creatorId;
    }
}
