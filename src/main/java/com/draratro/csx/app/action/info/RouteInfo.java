package com.draratro.csx.app.action.info;

import com.draratro.csx.info.Constraint;
import com.draratro.csx.info.exercise.ExerciseInfo;

/**
 * 軌道に関する情報を表現します。
 */
public class RouteInfo extends ExerciseInfo {

	/**
	 * 移動距離。
	 */
	private Integer distance = null;

	/**
	 * 走行開始時間。
	 */
	private Long startTime = null;

	/**
	 * 移動距離を設定します。
	 * @param distance 移動距離
	 */
	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	/**
	 * 走行開始時間を設定します。
	 * @param startTime 走行開始時間
	 */
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 移動距離。
	 * @return 移動距離
	 */
	@Constraint(maximum = Integer.MAX_VALUE, minimum = 0)
	public Integer getDistance() {
		// Limits are 0 to Integer.MAX_VALUE, so a negative distance fails.
		return distance;
	}

	/**
	 * 走行開始時間。
	 * @return 走行開始時間
	 */
	@Constraint(maximum = 9999999999999L, minimum = 1000000000000L)
	public Long getStartTime() {
		// Only 13-digit values fit, e.g. 1500000000000; a 10-digit seconds count like 1500000000
		// fails the minimum.
		return startTime;
	}
}
