package jp.co.draratro.smarttrainer.btrainer.running.data;

public class ProfileEntry extends BaseSummary {
    public double getDistanceValue() {
        return super.getDistance();
    }

    public void setDistanceValue(final double value) {
        super.setDistance(value);
    }

    public void setProfileName(final String profileName) {
        super.setName(profileName);
    }
}
