/*
 * A package is the root of a node tree whose levels are workout plans, workouts, states, recipes,
 * and the triggers and actions at the leaves. save walks the tree from the plans named in
 * packageNames downward, gathering each level into a HashSet so repeated nodes are dropped, and
 * writes each level as a flat store array under its type key. loadFields reverses this, loading
 * leaves first and handing each level the map of the level below as its children, then installing
 * the plans as its own children. Subclasses supply parsing (loadJson), empty stores (createJson)
 * and node construction (createFactory).
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;

/** ワークアウト構成要素をパッケージ化したクラス
 *
 */
public abstract class WorkoutPackage extends Node {

	/**
	 * Plan ids in package order. getStartPlan indexes this array with startPoint, and save
	 * writes the plans in this order.
	 */
	private String[] packageNames;

	/**
	 * Index into packageNames of the plan that getStartPlan returns.
	 */
	private int startPoint;

	private void setPackageNames(List<String> stringList) {
		String[] children = stringList.toArray(new String[0]);
		packageNames = children;
	}

	/**
	 * Each stored entry under key becomes a node built by the factory from key and the entry's
	 * "Type". Entries the factory rejects are skipped, and every created node gets the same map
	 * cls as its children.
	 */
	protected Map<String, Node> loadChildren(KeyValueStore source, StateInfo parent, Map<String,Node> cls, String key) {
		Map<String, Node> nodeMap = new HashMap<String, Node>();
		KeyValueStore[] array = source.getStoreArray(key);
		if(array != null && array.length > 0) {
			WorkoutFactory wf = this.createFactory();
			int arraylength = array.length;
			Node newObj = null;
			for(int i = 0; i < arraylength; i++) {
				newObj = wf.createNode(key, array[i].getString("Type"));
				if(newObj != null) {
					newObj.restore(array[i], parent);
					newObj.setChildren(cls);
					nodeMap.put(newObj.getId(), newObj);
				}
			}
		}
		// Returns null instead of an empty map when no node was created, so callers must handle
		// null.
		return (nodeMap == null || nodeMap.size() <= 0) ? null : nodeMap;
	}

	protected abstract KeyValueStore loadJson(String json);

	/** 本パッケージに含めるワークアウトプランをセットするメソッド
	 *
	 * @param plans 本パッケージに含めるワークアウトプラン
	 */
	public void setPlans(List<WorkoutPlan> plans) {
		Map<String,Node> planMap = new HashMap<String, Node>();
		List<String> planKeys = new ArrayList<String>();
		// List order becomes packageNames order, which getStartPlan indexes and save follows.
		for(WorkoutPlan plan : plans) {
			planKeys.add(plan.getId());
			planMap.put(plan.getId(), plan);
		}
		this.setChildren(planMap);
		this.setPackageNames(planKeys);
	}

	/** ステートワークアウト初期化用メソッド(Json文字列指定)
	 *
	 * @param jsonStr 本パッケージの定義文字列
	 * @param info ステート情報
	 */
	public boolean applyConfig(String jsonStr, StateInfo info) {
		// False when the string cannot be loaded into a store; otherwise the result of restore.
		KeyValueStore clsObj = this.loadJson(jsonStr);
		if(clsObj != null) {
			return this.restore(clsObj, info);
		} else {
			return false;
		}
	}

	/** 本パッケージとその構成要素をKeyValueStore vに書き込むメソッド
	 *
	 * @param v 書き込み先のKeyValueStore変数
	 */
	@Override
	public boolean save(KeyValueStore v) {
		super.save(v);
		Set<Workout> workoutSet = new HashSet<Workout>();
		Set<State> stateSet = new HashSet<State>();
		Set<Recipe> recipeSet = new HashSet<Recipe>();
		Set<ParamBase> actionSet = new HashSet<ParamBase>();
		Set<Trigger> triggerSet = new HashSet<Trigger>();
		List<KeyValueStore> planStores = new ArrayList<KeyValueStore>();
		List<KeyValueStore> wkStores = new ArrayList<KeyValueStore>();
		List<KeyValueStore> stStores = new ArrayList<KeyValueStore>();
		List<KeyValueStore> acStores = new ArrayList<KeyValueStore>();
		List<KeyValueStore> trStores = new ArrayList<KeyValueStore>();
		List<KeyValueStore> rcStores = new ArrayList<KeyValueStore>();
		KeyValueStore temp;
		// Only the plan array follows packageNames order; the other arrays follow HashSet
		// iteration order, which is not fixed.
		for(String key : packageNames) {
			WorkoutPlan plan = (WorkoutPlan)this.getChild(key);
			workoutSet.addAll( Arrays.asList(plan.getWorkouts()) );
			temp = createJson();
			plan.save(temp);
			planStores.add(temp);
		}
		for(Workout workout : workoutSet) {
			temp = createJson();
			stateSet.addAll(Arrays.asList(workout.getStates()));
			workout.save(temp);
			wkStores.add(temp);
		}
		for(State state : stateSet) {
			temp = createJson();
			// A state without recipes is written but not searched for recipes.
			if(state.getRecipes() != null) {
				recipeSet.addAll(Arrays.asList(state.getRecipes()));
			}
			state.save(temp);
			stStores.add(temp);
		}
		for(Recipe r : recipeSet) {
			temp = createJson();
			actionSet.addAll(r.getActions());
			// Each recipe contributes exactly one trigger.
			triggerSet.addAll(Arrays.asList(new Trigger[]{r.getTrigger()}));
			r.save(temp);
			rcStores.add(temp);
		}
		for(ParamBase a : actionSet) {
			temp = createJson();
			a.save(temp);
			acStores.add(temp);
		}
		for(Trigger t : triggerSet) {
			temp = createJson();
			t.save(temp);
			trStores.add(temp);
		}
		v.putString("Version", "1.0.0");
		v.putInt("StartPoint", startPoint);
		v.putStringArray("WorkoutPlanPackage", packageNames);
		v.putStoreArray("WorkoutPlan", planStores.toArray(new KeyValueStore[0]));
		v.putStoreArray("Workout", wkStores.toArray(new KeyValueStore[0]));
		v.putStoreArray("State", stStores.toArray(new KeyValueStore[0]));
		v.putStoreArray("Action", acStores.toArray(new KeyValueStore[0]));
		v.putStoreArray("Trigger", trStores.toArray(new KeyValueStore[0]));
		v.putStoreArray("Recipe", rcStores.toArray(new KeyValueStore[0]));
		return true;
	}

	/** 指定されたワークアウトパッケージ名のリストのうちステート情報のプランIDと一致するものだけを残すメソッド
	 *
	 * @param stringArray リストのString配列
	 * @param info ステート情報
	 * @return 一致した名前のみのString配列,一致するものがない場合null
	 */
	protected String[] filterPackages(String[] stringArray, StateInfo info) {
		// A missing list or missing plan id leaves the list unfiltered. Otherwise the result holds
		// only info's plan id, or null if the list lacks it. For example, {"A","B"} with plan id "B"
		// gives {"B"}.
		if(stringArray == null || info == null || info.getPlanId() == null) {
			return stringArray;
		} else {
			String[] ret = null;
			int length = stringArray.length;
			boolean flag = false;
			for(int i = 0; i < length; i++) {
				if(stringArray[i].equals( info.getPlanId() )) {
					flag = true;
					break;
				}
			}
			if(flag) {
				ret = new String[]{info.getPlanId()};
			}
			return ret;
		}
	}

	protected abstract KeyValueStore createJson();

	/** ワークアウトプランゲッタ
	 *
	 * @param id 取得するワークアウトプランID
	 * @return ワークアウトプラン
	 */
	public WorkoutPlan getPlan(String id) {
		WorkoutPlan ret = null;
		try {
			ret = (WorkoutPlan)this.getChild(id);
		} catch(ClassCastException e) {
			Logger2.logException(e);
		}
		return ret;
	}

	/** ステートワークアウト復元用メソッド(KeyValueStore指定)
	 *
	 * @param wjo 本パッケージの状態を記録したKeyValueStore
	 * @param info ステート情報
	 */
	@Override
	protected boolean loadFields(KeyValueStore wjo, StateInfo info) {
		String[] storedNames = wjo.getStringArray("WorkoutPlanPackage");
		packageNames = filterPackages(storedNames, info);
		// filterPackages returns the very same array only when it did not filter, so the stored
		// StartPoint is used only then. For example, stored {"A","B"} with StartPoint 1 and plan
		// id "B" gives packageNames {"B"} and startPoint 0.
		startPoint = (packageNames == storedNames) ? wjo.getInt("StartPoint") : 0;
		Map<String,Node> treeMap = new HashMap<String, Node>();
		Map<String,Node> leaves = this.loadChildren(wjo, info, null, "Trigger");
		if(leaves != null) {
			treeMap.putAll(leaves);
		}
		leaves = this.loadChildren(wjo, info, null, "Action");
		if(leaves != null) {
			treeMap.putAll(leaves);
		}
		// treeMap is replaced at each step, so recipes get triggers and actions, states get only
		// recipes, workouts only states, plans only workouts, and the package only plans. This
		// bottom-up order is needed so each level's map exists before its parents are built.
		treeMap = this.loadChildren(wjo, info, treeMap, "Recipe");
		treeMap = this.loadChildren(wjo, info, treeMap, "State");
		treeMap = this.loadChildren(wjo, info, treeMap, "Workout");
		treeMap = this.loadChildren(wjo, info, treeMap, "WorkoutPlan");
		this.setChildren(treeMap);
		return true;
	}

	protected abstract WorkoutFactory createFactory();

	/** ワークアウトパッケージが含むワークアウトプランゲッタ
	 *
	 * @return ワークアウトの配列
	 */
	public WorkoutPlan[] getPlans() {
		WorkoutPlan[] ret = null;
		// Returns null when there are no plan ids. An entry is null when its child is not a
		// WorkoutPlan, because getPlan logs that case and returns null.
		if(packageNames.length == 0) {
			ret = null;
		} else {
			ret = new WorkoutPlan[packageNames.length];
			int stringIndex = 0;
			for(String e : packageNames) {
				ret[stringIndex++] = getPlan(e);
			}
		}
		return ret;
	}

	/** 本パッケージが含むワークアウトプランの最初に再生されるものを返すメソッド
	 *
	 * @return ワークアウトプランの最初に再生されるもの
	 */
	public WorkoutPlan getStartPlan() {
		return this.getPlan( packageNames[startPoint] );
	}

	@Override
	public String toString() {
		// The text is the full serialised package, written by save into a fresh store.
		KeyValueStore temp = createJson();
		save(temp);
		return temp.toString();
	}

}
