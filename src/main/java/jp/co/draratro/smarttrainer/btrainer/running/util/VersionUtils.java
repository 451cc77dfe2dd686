/*
 * Checks and compares dotted version strings made of two or three numeric parts. Versions are
 * compared part by part, numerically, from the left.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

public class VersionUtils {
	
	static String versionPattern = "^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|(\\d{1,3}\\.\\d{1,3})$";

	static public boolean isVersionString(String arg) {
		return (arg!=null)&&(arg.matches(versionPattern));
	}

	/**
	 * Returns true only when version is lower at the first differing part, so "1.9" against "1.10"
	 * gives true. Equal versions, invalid strings and a difference only past the shorter length
	 * give false; "1.2" against "1.2.5" is false.
	 */
	static public boolean isVersionOlder(String version, String targetVersion) {
		if (isVersionString(version)&&isVersionString(targetVersion)) {
			// A limit of 3 caps the split at three parts. The regex check already guarantees two
			// or three.
			String[] versionParts = version.split("\\.", 3);
			String[] targetVersionParts = targetVersion.split("\\.", 3);
			
			for (int i=0; i<versionParts.length;i++) {
				// there should be no versionPartsInt bigger then targetVersionParts.
				if (targetVersionParts.length-1<i) break;
				int versionPartInt = Integer.parseInt(versionParts[i], 10);
				int targetVersionInt = Integer.parseInt(targetVersionParts[i], 10);
				
				if (versionPartInt < targetVersionInt) {
					return true;
				} else if (versionPartInt > targetVersionInt) {
					return false;
				} // if equal contiinue with next version part
			}
		}
		
		return false;
	}
	
	/**
	 * Runs the same comparison as isVersionOlder and gives the same result for every input.
	 */
	static public boolean isVersionOlderStrict(String version, String targetVersion) {
		if (isVersionString(version)&&isVersionString(targetVersion)) {
			String[] versionParts = version.split("\\.", 3);
			String[] targetVersionParts = targetVersion.split("\\.", 3);
			
			for (int i=0; i<versionParts.length;i++) {
				// there should be no versionPartsInt bigger then targetVersionParts.
				if (targetVersionParts.length-1<i) break;
				int versionPartInt = Integer.parseInt(versionParts[i], 10);
				int targetVersionInt = Integer.parseInt(targetVersionParts[i], 10);
				
				if (versionPartInt < targetVersionInt) {
					return true;
				} else if (versionPartInt > targetVersionInt) {
					return false;
				} // if equal contiinue with next version part
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null for an invalid string, otherwise two or three ints. "1.02.3" gives {1, 2, 3}.
	 */
	static public int[] parseVersionParts(String version) {
		int[] result = null;
		
		if (isVersionString(version)) {
			String[] versionParts = version.split("\\.", 3);
			if ((versionParts != null) && (versionParts.length > 0)) {
				result = new int[versionParts.length];
				for (int i=0; i<versionParts.length;i++) {
					result[i]= Integer.parseInt(versionParts[i]);
				}
			}
		}
		return result;
	}
}
