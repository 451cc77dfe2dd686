package jp.co.draratro.smarttrainer.platform.sync.version;

import jp.co.draratro.smarttrainer.platform.analytics.RequestType;

/**
 * A data structure for premium voice content table serialization that assigned to the corresponding table.
 */
public class PremiumVoiceContentEntry extends VersionEntryBase {
    private String label, contentId, variant;

    @Override
    public RequestType getTableType() {
        return RequestType.PREMIUM_VOICE_CONTENT;
    }

    /**
     * Returns a factor key for comparison.
     *
     * @return A string of canonical factor key; or null if it is not valid
     */
    public String getContentKey() {
        // Canonical key
        if (contentId == null || contentId.length() == 0 || !isValidToken(contentId) ||
                variant == null || variant.length() == 0) {
            return null;
        }
        // Periods are kept and contentId keeps its case, while variant is uppercased. Example:
        // "ab_1.2" with "x" gives "ab1.2X".
        return contentId.replaceAll("[ _/\\-]", "") + variant.toUpperCase();
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
