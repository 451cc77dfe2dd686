/*
 * Holds an id, a weight and maximum and resting heart rates, and converts them to and from JSON
 * through JsonKeyValueStore under the keys ID, Weight, MaxHeartRate and RestingHeartRate.
 */
package jp.co.draratro.smarttrainer.platform.device;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class DeviceProfile {
	
	private String id;
	private float weight;
	private int maxHeartRate;
	private int restingHeartRate;
	
	public DeviceProfile() {
		
	}
	
	public DeviceProfile(String id, float weight, int maxHeartRate, int restingHeartRate) {
		setId(id);
		setWeight(weight);
		setMaxHeartRate(maxHeartRate);
		setRestingHeartRate(restingHeartRate);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}
	
	public int getRestingHeartRate() {
		return restingHeartRate;
	}
	
	public void setRestingHeartRate(int restingHeartRate) {
		this.restingHeartRate = restingHeartRate;
	}

	/**
	 * Returns null, not JSON, while id is null; otherwise a JSON text that parseJson reads back
	 * under the same keys.
	 */
	@Override
	public String toString() {
		String json = null;
		
		if (id != null) {
			JsonKeyValueStore store = new JsonKeyValueStore();
			store.putString("ID", id);
			store.putFloat("Weight", weight);
			store.putInt("MaxHeartRate", maxHeartRate);
			store.putInt("RestingHeartRate", restingHeartRate);
			json = store.toString();
		}
	
		return json;
	}
	
	/**
	 * When the store reports null, every field goes to null or 0 instead of keeping its old value.
	 */
	protected void parseJson(String json) {
		JsonKeyValueStore store = new JsonKeyValueStore(json);
		if (store.isNull()) {
			setId(null);
			setWeight(0);
			setMaxHeartRate(0);
			setRestingHeartRate(0);
		}
		else {
			setId(store.getString("ID"));
			setWeight(store.getFloat("Weight"));
			setMaxHeartRate(store.getInt("MaxHeartRate"));
			setRestingHeartRate(store.getInt("RestingHeartRate"));
		}
	}
	
}
