/*
 * Power, battery, storage and charging conditions a device can report.
 */
package jp.co.draratro.smarttrainer.platform.device;

public enum PowerState
{
	UNKNOWN,
	TO_OFFLINE,
	TO_POWER_OFF,
	LOW_BATTERY_POWER_OFF,
	LOW_BATTERY,
	LOW_STORAGE,
	CHARGE_START,
	CHARGE_STOP,
	CHARGE_FINISHED
}
