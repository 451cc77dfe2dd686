/*
 * Accumulates energy from an activity-dependent MET, advanced by GpsUpdateTask on each tick; pause
 * freezes accumulation while keeping the totals.
 */
package jp.co.draratro.smarttrainer.platform.stepcounterlib;

final class EnergyModel {

	private double balance;
	private double calories;
	private boolean paused;
	private double met; // Metabolic Equivalent of Task

	public EnergyModel() {
		reset();
	}

	public double getBalance() {
		return balance;
	}

	public double getCalories() {
		return calories;
	}

	public void pause() {
		paused = true;
	}

	public void reset() {
		calories = 0.0;
		balance = 0.0;
		met = 1.0;
		paused = false;
	}

	public void resume() {
		paused = false;
	}

	public void update(int activityStatus, double stepTempo, double interval) {
		if (paused) {
			return;
		}
		// Uses the MET chosen on the previous call, so a status change counts from the next
		// interval; balance gains only MET above 1, e.g. MET 2.05 over 3600 s adds 2.05 to
		// calories and 1.05 to balance.
		double delta = met * (interval / 3600.0);
		calories += delta;
		balance = (balance + delta - 1.0 * (interval / 3600.0));

		switch (activityStatus) {
		default:
			met = 1.0;
			break;
		case 0:
			met = 1.65;
			break;
		case 1:
			met = 2.05;
			break;
		case 2:
			if (stepTempo < 1.3)
				stepTempo = 1.3;
			else if (stepTempo > 3.0)
				stepTempo = 3.0;
			met = 5.0 + -3.917003272 * stepTempo + 1.623998021 * stepTempo
					* stepTempo;
			break;
		case 3:
			if (stepTempo < 1.6)
				stepTempo = 1.6;
			else if (stepTempo > 3.8)
				stepTempo = 3.8;
			met = 0.315742984 + 3.855231817 * stepTempo;
			break;
		}
	}

}
