/*
 * A recipe pairs one trigger id with an ordered list of action ids, held as the label and names of
 * a StringExerciseCollection, while the trigger and action nodes themselves are child nodes looked
 * up by id through getChild. setTriggerAndActions fills both the ids and the child map, but
 * loadFields restores only the ids, so lookups find only nodes that have been set as children.
 * includes asks the trigger child, as an ExerciseFilter, whether it matches a tag, and
 * getExercises and getActions resolve the action ids in stored order.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.data.ExerciseCollection;
import jp.co.draratro.smarttrainer.platform.data.ExerciseFilter;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.data.StringExerciseCollection;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;
import jp.co.draratro.smarttrainer.platform.workout.params.ParamBase;

/** レシピクラス
 *
 */
public class Recipe extends jp.co.draratro.smarttrainer.platform.workout.state.Node implements ExerciseCollection {

	/**
	 * The label is the trigger's id and the names are the action ids in execution order; save
	 * writes and loadFields reads both.
	 */
	private StringExerciseCollection data = new StringExerciseCollection();

	/** レシピの構成要素リストゲッタ
	 *
	 * @return 構成要素のリスト
	 */
	@Override
	public List<Exercise> getExercises() {
		String[] names = data.getNames();
		List<Exercise> ret = new ArrayList<Exercise>();
		for(String name : names) {
			try {
				// A child that is not an Exercise is logged and skipped, so the returned list can
				// be shorter than the stored action ids.
				ret.add( (Exercise) this.getChild(name) );
			}catch (ClassCastException e) {
				Logger2.logException(e);
			}
		}
		return ret;
	}

	/** タグに反応するか否かを返すメソッド
	 *
	 * @param obj チェック対象のタグ
	 * @return true対応するFilterがあった場合,false対応するFilterがない場合
	 */
	@Override
	public boolean includes(ExerciseTag obj) {
		String triggerName = this.data.getLabel();
		try {
			// The trigger is found by the label id; a child of the wrong type is logged and the
			// recipe reports no match.
			ExerciseFilter resp = (ExerciseFilter) this.getChild(triggerName);
			if(resp != null && resp.matches(obj)) {
				return true;
			}
		} catch(ClassCastException e) {
			Logger2.logException(e);
		}
		return false;
	}

	/** ワークアウト情報をKeyValueStoreに書き込む
	 *
	 * @param v 書き込み先のKeyValueStore
	 * @return 常にtrue
	 */
	@Override
	public boolean save(KeyValueStore v) {
		super.save(v);
		v.putString("Trigger", data.getLabel());
		v.putStringArray("Action", data.getNames());
		return true;
	}

	/** トリガーとアクションをセットするメソッド。
	 *  Trigger,Actionは両方ともnull以外でなければならない。
	 *
	 * @param trigger トリガ
	 * @param actions アクションリスト
	 */
	public boolean setTriggerAndActions(Trigger trigger, List<ParamBase> actions) {
		boolean ret = false;
		// With a null trigger, or a null or empty action list, nothing is changed and false is
		// returned.
		if(trigger != null && actions != null && actions.size() != 0) {
			Map<String,Node> nodeMap = new HashMap<String, Node>();
			nodeMap.put(trigger.getId(), trigger);
			List<String> actionKeys = new ArrayList<String>();
			// Duplicate action ids keep one node in the map but repeat in the key list, e.g.
			// actions a, b, a give names {a, b, a} and children {trigger, a, b}, so getExercises
			// returns a twice.
			for(ParamBase action : actions) {
				nodeMap.put(action.getId(), action);
				actionKeys.add(action.getId());
			}
			data.setLabel(trigger.getId());
			data.setNames(actionKeys.toArray(new String[0]));
			nodeMap.put(trigger.getId(), trigger);
			this.setChildren(nodeMap);
			ret = true;
		}
		return ret;
	}

	/** 本レシピが含むトリガの取得
	 *
	 * @return 本レシピが含むトリガ
	 */
	public Trigger getTrigger() {
		return (Trigger)this.getChild( data.getLabel() );
	}

	/** ワークアウト情報をKeyValueStoreからフィールドに復元
	 *
	 * @param k 復元元のKeyValueStore
	 * @param state ステート情報
	 */
	@Override
	protected boolean loadFields(KeyValueStore k, StateInfo state) {
		boolean ret = false;
		String label = k.getString("Trigger");
		String[] names = k.getStringArray("Action");
		// Both keys must be present and at least one action id stored; otherwise the fields keep
		// their old values and false is returned.
		if(label != null && names != null && names.length > 0) {
			data.setLabel(label);
			data.setNames(names);
			ret = true;
		}
		return ret;
	}

	/** 本レシピが含むアクションを取得するメソッド
	 *
	 * @return アクションリスト
	 */
	public List<ParamBase> getActions() {
		List<ParamBase> ret = new ArrayList<ParamBase>();
		String[]names = data.getNames();
		for(String name : names) {
			// Unlike getExercises, there is no catch here, so a child that is not a ParamBase
			// throws ClassCastException.
			ret.add( (ParamBase) this.getChild(name) );
		}
		return ret;
	}
}
