package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.List;

/**
 * Contains information about laps.
 */
public class LapList extends SyncedEntity {
    private List<ProfileEntry> laps;

    /**
     * @return the laps
     */
    public List<ProfileEntry> getLaps() {
        return laps;
    }

    /**
     * @param laps the laps to set
     */
    public void setLaps(List<ProfileEntry> laps) {
        this.laps = laps;
    }
}
