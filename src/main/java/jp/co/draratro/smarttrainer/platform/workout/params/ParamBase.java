/*
 * Shared base for params: it keeps an ExerciseItem holding the type name and the settings bundle,
 * and implements saving and loading around it. save writes the type under "Type" and a nested
 * store under "Param" that the subclass fills through writeExtras; loadFields reads "Type" back
 * and asks the subclass's createBundle to rebuild the bundle from that nested store and the
 * current state. Subclasses replace their bundle through setBundle and do their run step in
 * applyWorkout.
 */
package jp.co.draratro.smarttrainer.platform.workout.params;

import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.data.ExerciseItem;
import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.Node;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * Paramの抽象実装。 各Param間で共通する種別名・設定オブジェクトの保持や、Persistキーの定義といった処理を行う。
 * <p>
 */
public abstract class ParamBase extends Node implements Exercise {

    /**
     * Holds both the name returned by getName and the bundle handed to writeExtras; it is created
     * once in the constructor and never reassigned.
     */
    private ExerciseItem settings;

    /**
     * 設定オブジェクトの初期化を行う。
     */
    public ParamBase() {
        this.settings = new ExerciseItem();
    }

    @Override
    public String getName() {
        return settings.getName();
    }

    /**
     * 設定オブジェクトの生成を行う。このParamのPersistより取得した<code>current</code>・現在のStateの値をもとに設定オブジェクトを生成する。
     *
     * @param current
     *            このParamのPersist
     * @param state
     *            現在のState
     * @return 設定オブジェクト
     */
    protected TrainingSettings createBundle(KeyValueStore current, StateInfo state) {
        return new TrainingSettings();
    }

    /**
     * このNodeにセットされる種別のタグ名を指定する。
     *
     * @param tag
     *            タグ名
     */
    public void setType(String tag) {
        settings.setName(tag);
    }

    protected void setBundle(TrainingSettings settings) {
        this.settings.setSettings(settings);
    }

    /**
     * 設定オブジェクトのうち固有の項目を{@link KeyValueStore}に保存する。
     *
     * @param store
     *            {@link KeyValueStore}
     * @param settings
     *            設定オブジェクト
     */
    protected void writeExtras(KeyValueStore store, TrainingSettings settings) {
    }

    @Override
    public boolean save(KeyValueStore parent) {
        super.save(parent);

        // The extras store is created from the parent and attached under "Param" only after
        // writeExtras has filled it.
        KeyValueStore extras = parent.newStore();

        parent.putString("Type", getName());

        writeExtras(extras, settings.getSettings());
        parent.putStore("Param", extras);

        // Returns true whatever the parent save returned.
        return true;
    }

    @Override
    protected boolean loadFields(KeyValueStore store, StateInfo info) {
        settings.setName(store.getString("Type"));

        KeyValueStore extras = store.getStore("Param");

        // Subclasses also cache their own fields inside createBundle, so this call is what
        // restores the values applyWorkout later uses.
        settings.setSettings(createBundle(extras, info));

        return true;
    }

}
