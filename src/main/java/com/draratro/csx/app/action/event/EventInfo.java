package com.draratro.csx.app.action.event;

import com.draratro.csx.info.Constraint;

/**
 * イベント情報を表現します。
 */
public class EventInfo {
	/**
	 * イベント名。
	 */
	private String event = null;

	/**
	 * イベント名を設定します。
	 * @param event イベント名
	 */
	public void setEvent(String event) {
		// Not checked here; the getter marks the name required, with limits 1 to 64.
		this.event = event;
	}

	/**
	 * イベント情報。
	 * @return eventイベント名
	 */
	@Constraint(required = true, maximum = 64L, minimum = 1L)
	public String getEvent() {
		return event;
	}
}
