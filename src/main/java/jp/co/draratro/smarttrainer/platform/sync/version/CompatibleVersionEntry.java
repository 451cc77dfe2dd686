/*
 * Version-table entry whose version number can be read back in a canonical form for comparison.
 */
package jp.co.draratro.smarttrainer.platform.sync.version;

import jp.co.draratro.smarttrainer.platform.analytics.RequestType;

/**
 * A data structure for version table serialization that assigned to the corresponding table.
 */
public class CompatibleVersionEntry extends VersionEntryBase {
    private String versionNumber, buildNumber, region;

    @Override
    public RequestType getTableType() {
        return RequestType.COMPATIBLE_VERSION_TABLE;
    }

    public String getVersionNumber() {
        // Canonical version
        if (versionNumber == null || versionNumber.length() == 0 || !isValidToken(versionNumber)) {
            return null;
        }
        return versionNumber.replaceAll("[ _/\\-\\.]", "").toUpperCase();
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
