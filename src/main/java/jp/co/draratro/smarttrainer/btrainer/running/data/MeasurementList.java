/*
 * A synced entity holding Measurement items; setItems keeps the given list itself, not a copy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.List;

public class MeasurementList extends SyncedEntity {
	
	private List<Measurement> items;
	
	public List<Measurement> getItems() {
		return this.items;
	}

	public void setItems(List<Measurement> value) {
		this.items = value;
	}
}
