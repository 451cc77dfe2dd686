/*
 * Base for each persisted element of the workout tree. It holds an ID and an optional map of
 * children keyed by ID, and saves the ID under "ID". On restore it reads the ID back before the
 * subclass loads its own fields.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.Map;

import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

public abstract class Node {
	
	private Map<String, Node> mMapChildren;	
	private String mID;

	/**
	 * A null store returns false and leaves the ID untouched.
	 */
	public boolean restore(KeyValueStore store, StateInfo info) {
		boolean result = false;
		if(store != null) { 
			mID = store.getString("ID");
			result = loadFields(store, info);
		}
		return result;
	}
	
	protected abstract boolean loadFields(KeyValueStore store, StateInfo info);
	
	protected Node getChild(String key) {
		// Returns null when no children map has been set, as well as when the key is absent.
		return mMapChildren != null ? mMapChildren.get(key) : null;
	}

	public void setChildren(Map<String, Node> children) {
		mMapChildren = children;
	}

	public boolean save(KeyValueStore store)
	{
		store.putString("ID", mID);
		return true;
	}

	public String getId() {
		return mID;
	}
	
	public void setId(String id){
		mID = id;
	}
	
}
