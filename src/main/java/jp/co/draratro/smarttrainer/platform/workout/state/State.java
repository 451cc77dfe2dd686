/*
 * A state keeps an ordered list of recipe ids and the recipes as child nodes, and passes events on
 * to a Listener controller. Each lifecycle method wraps an event name in an ExerciseTag and
 * dispatches it, and dispatch asks every listed recipe in order whether it includes the tag,
 * handing each matching recipe's actions to controller.onNotify. start, stop, pause and resume
 * then call the matching controller callback, so setController must be called before them, and
 * dispatch does nothing while no controller is set.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.data.ExerciseCollection;
import jp.co.draratro.smarttrainer.platform.data.ExerciseNameList;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public class State extends Node {

	private ExerciseNameList recipeIds = new ExerciseNameList();
	private Listener controller;

	/**
	 * When the id is listed, the child is returned as an ExerciseCollection; if it has another
	 * type, the exception is logged and the lookup falls back to recipeIds.findExercise, which
	 * also handles unlisted ids.
	 */
	public ExerciseCollection getRecipe(String recipeName) {
		if(hasRecipe(recipeName)) {
			try {
				return (ExerciseCollection)super.getChild(recipeName);
			} catch(ClassCastException e) {
				Logger2.logException(e);
			}
		}
		return recipeIds.findExercise(recipeName);
	}

	public void setController(Listener controller) {
		this.controller = controller;
	}

	/** このStateが含むレシピをセットするメソッド。
	 *  渡すレシピリストにnullが存在する場合はfalseを返す
	 *
	 * @param recipeCanaidIdList レシピリスト
	 */
	public boolean setRecipes(List<Recipe> recipeCanaidIdList) {
		boolean ret = false;
		if(recipeCanaidIdList != null && recipeCanaidIdList.size() != 0) {
			Map<String, Node> children = new HashMap<String, Node>();
			List<String> recipeKeys = new ArrayList<String>();
			// A null element aborts with false before any children or ids are changed. A null or
			// empty list also gives false.
			for(Recipe recipe : recipeCanaidIdList) {
				if(recipe == null) {
					return false;
				} else {
					children.put(recipe.getId(), recipe);
					recipeKeys.add(recipe.getId());
				}
			}
			this.setChildren(children);
			// Ids are stored in list order; that order decides which recipe dispatch checks first.
			recipeIds.setNames(recipeKeys.toArray(new String[0]));
			ret = true;
		}
		return ret;
	}

	/** 受け取ったトリガが自身のレシピに含まれている場合,
	 *  対応するアクションをコントローラーに送る処理を行うメソッド
	 *
	 * @param tag フィルターに適用させるタグ
	 */
	public boolean dispatch(ExerciseTag tag) {
		boolean ret = false;
		if(this.controller != null) {
			String[] recipeIdArray = recipeIds.getNames();
			// Recipes are checked in stored order, and each match sends its whole action list to
			// the controller in a separate onNotify call.
			for(String recipeId : recipeIdArray) {
				ExerciseCollection recipe = this.getRecipe(recipeId);
				if(recipe.includes(tag)) {
					List<Exercise> actionList = recipe.getExercises();
					this.controller.onNotify(actionList);
					ret = true;
					// If a matching recipe's last action is named "StateChange", later recipes are
					// not checked; e.g. with r1 and r2 both matching and r1 ending in StateChange,
					// only r1 is notified and true is returned.
					if(actionList != null && actionList.size() > 0 &&
							actionList.get(actionList.size() - 1).getName().equals("StateChange")) {
						// ステート遷移後は残りのレシピを処理しない
						return ret;
					} else {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/** ワークアウト情報をKeyValueStoreに書き込む
	 *
	 * @param v 書き込み先のKeyValueStore
	 * @return 常にtrue
	 */
	@Override
	public boolean save(KeyValueStore v) {
		super.save(v);
		v.putStringArray("Recipe", recipeIds.getNames());
		return true;
	}

	public Recipe[] getRecipes() {
		String[] recipeNameArray = recipeIds.getNames();
		Recipe[] ret = null;
		// Returns null rather than an empty array when no ids are stored, which save in
		// WorkoutPackage checks for.
		if(recipeNameArray == null || recipeNameArray.length == 0) {
			ret = null;
		} else {
			ret = new Recipe[recipeNameArray.length];
			int stringIndex = 0;
			for(String recipeName : recipeNameArray) {
				ret[stringIndex++] = (Recipe) this.getRecipe(recipeName);
			}
		}
		return ret;
	}

	/**
	 * Only the controller is told to stop; no "Stop" event goes through the recipes, unlike stop.
	 */
	public boolean finish() {
		this.controller.onStop();
		return true;
	}

	public boolean hasRecipe(String recipeName) {
		return recipeIds.containsName(recipeName);
	}

	@Override
	protected boolean loadFields(KeyValueStore k, StateInfo state) {
		// Only the recipe ids are restored; false when the key is absent or its array is empty.
		String[] recipeIdArray = k.getStringArray("Recipe");
		recipeIds.setNames(recipeIdArray);
		return (recipeIdArray == null || recipeIdArray.length <= 0) ? false : true;
	}

	public boolean start() {
		boolean ret = this.fireEvent("Start");
		this.controller.onStart();
		return ret;
	}

	public boolean stop() {
		boolean ret = this.fireEvent("Stop");
		this.controller.onStop();
		return ret;
	}

	public boolean pause() {
		boolean ret = this.fireEvent("Pause");
		this.controller.onPause();
		return ret;
	}

	protected boolean fireEvent(String name) {
		ExerciseTag tag = new ExerciseTag();
		tag.setValue(name);
		return this.dispatch(tag);
	}

	public boolean resume() {
		boolean ret = this.fireEvent("Resume");
		this.controller.onResume();
		return ret;
	}

	/**
	 * Tempo changes reach the controller only through matching recipes, since no direct callback
	 * follows.
	 */
	public boolean tempoUp() {
		return this.fireEvent("TempoUp");
	}

	public boolean tempoDown() {
		return this.fireEvent("TempoDown");
	}

}
