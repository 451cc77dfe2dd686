/*
 * Holder for a plan ID and an active flag, which restore passes on to field loading and settings
 * creation.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

public class StateInfo {
	private String planId;
	private boolean active;
	
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public boolean isActive() {
		return active;
	}
	public String getPlanId() {
		return planId;
	}

}
