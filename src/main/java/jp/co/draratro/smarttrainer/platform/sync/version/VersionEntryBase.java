package jp.co.draratro.smarttrainer.platform.sync.version;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.analytics.RequestType;

/**
 * Base class for all version table entries.
 */
public abstract class VersionEntryBase {
    /**
     * Null until setVersions() is called. The list is stored as passed, not copied.
     */
    private List<String> versions;

    /**
     * Sets the list of versions that supported for this entry.
     *
     * @param versions A list of version definitions.
     */
    public void setVersions(List<String> versions) {
        this.versions = versions;
    }

    /**
     * Return the type of table that this entry belong to.
     *
     * @return The type for this entry.
     */
    abstract public RequestType getTableType();

    /**
     * Returns the list of versions that supported for this entry.
     */
    public List<String> getVersions() {
        return versions;
    }

    /**
     * Checks and returns true if an input token is valid. A valid token must contain only
     * alphanumerics (a-z, A-Z, 0-9) or either one of the follows: space, underscore (_), slash /,
     * hyphen -, or period .
     *
     * @param token Any string type.
     * @return A boolean result if the input string meet the requirement mentioned.
     */
    protected boolean isValidToken(String token) {
        // matches() needs the whole string to fit, and * also accepts the empty string. Null is
        // invalid, and only ASCII letters and digits count. Example: "ab-1.0" is true, "a+b" is
        // false.
        return (token != null && token.matches("^[a-zA-Z0-9 _/\\-\\.]*$"));
    }
}
