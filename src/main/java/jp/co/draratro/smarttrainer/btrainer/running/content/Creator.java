/*
 * Reads creator records from a JSON document and holds each creator's per-locale names and
 * descriptions along with the workout plan packages it owns. parseCreators walks the "Creators"
 * array and calls load on a new Creator for each element. load reads the locale list first and
 * fills the locale-keyed maps for those locales only. It then reads the ID and builds each
 * WorkoutPlanPackage after handing it the creator ID and the same locale list, so the package tree
 * below a creator shares that creator's list object.
 */
package jp.co.draratro.smarttrainer.btrainer.running.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * クリエータクラス。
 * <p/>
 *
 * @see DefaultEntity
 */
public class Creator extends DefaultEntity {
    private String creatorId;

    private Map<String, String> names = new HashMap<String, String>();

    private Map<String, String> descriptions = new HashMap<String, String>();

    /**
     * Order matters: the first locale is the one the default getters use.
     */
    private List<String> locales = new ArrayList<String>();

    private List<WorkoutPlanPackage> workoutPlanPackages = new ArrayList<WorkoutPlanPackage>();

    public Creator() {
    }

    /**
     * JsonDocumentからクリエータリストを生成する。
     * <p/>
     *
     * @param jsonDocument JsonDocument
     * @return クリエータリスト
     */
    public static List<Creator> parseCreators(String jsonDocument) {
        JsonKeyValueStore o = new JsonKeyValueStore(jsonDocument);
        KeyValueStore[] a =  o.getStoreArray("Creators");
        List<Creator> e = new ArrayList<Creator>();

        for (KeyValueStore  kvs : a) {
            // Each array element is cast, so any element that is not a JsonKeyValueStore raises
            // ClassCastException.
            JsonKeyValueStore json = (JsonKeyValueStore)kvs;
            Creator c = new Creator();
            c.load(json);
            e.add(c);
        }

        return e;
    }

    /**
     * デフォルト名を取得する。
     * <p/>
     *
     * @return デフォルト名
     */
    public String getDefaultName() {
        // Returns null when no locales are set; with locales ["ja","en"] it returns the name
        // stored under "ja", which is itself null if none was loaded for it.
        if ((locales != null) && (!locales.isEmpty())) {
            return getName(locales.get(0));
        }
        return null;
    }

    /**
     * ロケールに対応した名前を取得する。
     * <p/>
     *
     * @param locale ロケール
     * @return 名前
     */
    public String getName(String locale) {
        return names.get(locale);
    }

    /**
     * ロケールに対応した名前を設定する。
     * <p/>
     *
     * @param locale ロケール
     * @param name   名前
     */
    public void setName(String locale, String name) {
        names.put(locale, name);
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
     * JsonDocumentから読み込む。
     * <p/>
     *
     * @param obj JsonDocument
     */
    public void load(JsonKeyValueStore obj) {

        String[] localesArray = obj.getStringArray("Locales");
        // Arrays.asList gives a fixed-size list backed by the array, so this list, later shared
        // with every package, rejects add and remove.
        List<String> localesList = Arrays.asList(localesArray);

        setLocales(localesList);
        for (String locale : locales) {
            // Only locales in the list are read; a locale present under "Name" but absent from
            // "Locales" is ignored.
            setName(locale, obj.getStore("Name").getString(locale));
            setDescription(locale, obj.getStore("Description").getString(locale));
        }
        // The ID must be set before the package loop, because each package copies getCreatorId()
        // when it is created.
        setCreatorId(obj.getString("CreatorID"));

        KeyValueStore[] wpparray = obj.getStoreArray("WorkoutPlanPackages");

        for (KeyValueStore kvs : wpparray) {

            WorkoutPlanPackage wpp  = new WorkoutPlanPackage();
            wpp.setCreatorId(getCreatorId());
            wpp.setLocales(getLocales());
            wpp.load((JsonKeyValueStore) kvs);
            // Packages are appended and the list is never cleared, so a second load call adds them
            // again while the maps are simply overwritten.
            workoutPlanPackages.add(wpp);
        }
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
     * ロケールリストを取得する。
     * <p/>
     *
     * @return ロケールリスト
     */
    public List<String> getLocales() {
        return locales;
    }

    /**
     * クリエータIDを取得する。
     *
     * @return クリエータID
     */
    public String getCreatorId() {
        return creatorId;
    }

    /**
     * クリエータIDを設定する。
     *
     * @param creatorId クリエータID
     */
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * ワークアウトプランパッケージリストを取得する。
     * <p/>
     *
     * @return ワークアウトプランパッケージリスト
     */
    public List<WorkoutPlanPackage> getWorkoutPlanPackages() {
        return workoutPlanPackages;
    }
}
