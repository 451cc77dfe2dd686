package jp.co.draratro.smarttrainer.platform.workout.state;

/**
 * Plain holder handed to restore, which passes it to loadFields and createSettings.
 */
public class StateInfo {
	private String name;
	private boolean active;
	
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setPlanId(String name) {
		this.name = name;
	}
	public boolean isActive() {
		return active;
	}
	public String getName() {
		return name;
	}

}
