/*
 * Stores a firmware response string and answers update checks for a device's serial number, model
 * and firmware version.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

public interface FirmwareChecker {

	public boolean isUpdateAvailable();

	boolean storeFirmwareInfo(String responseFirmwareInfo);

	boolean isFirmwareOutdated(String serialNumber, String deviceModelId,
			String currentFirmVersion);

	public int getCurrentVersionCode();

}
