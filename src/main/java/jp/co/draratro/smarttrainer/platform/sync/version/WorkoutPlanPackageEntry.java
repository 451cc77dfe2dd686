package jp.co.draratro.smarttrainer.platform.sync.version;

import jp.co.draratro.smarttrainer.platform.analytics.RequestType;

/**
 * A data structure for workout plan package table serialization that assigned to the corresponding table.
 */
public class WorkoutPlanPackageEntry extends VersionEntryBase {
    private String label, planId, variant;

    @Override
    public RequestType getTableType() {
        return RequestType.WORKOUT_PLAN_PACKAGE;
    }

    /**
     * Returns a factor key for comparison.
     *
     * @return A string of canonical factor key; or null if it is not valid
     */
    public String getPlanKey() {
        // Canonical key
        if (planId == null || planId.length() == 0 || !isValidToken(planId) ||
                variant == null || variant.length() == 0) {
            return null;
        }
        // Periods are kept and planId keeps its case, while variant is uppercased. Example:
        // "run-5k/2" with "lite" gives "run5k2LITE".
        return planId.replaceAll("[ _/\\-]", "") + variant.toUpperCase();
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
