package jp.co.draratro.smarttrainer.btrainer.running.asics;

public interface FirmwareChecker {

	public boolean isUpdateAvailable();

	boolean isVersionSupported(String currentVersion);

	boolean isUpdateRequired(String currentVersion, String requiredVersion,
			String deviceId);

	public int getStatus();

}
