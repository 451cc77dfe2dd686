package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.List;

/**
 * Contains information about laps.
 */
public class LapList extends SyncedEntity {
    private List<LapEntry> laps;

    /**
     * @return the laps
     */
    public List<LapEntry> getLaps() {
        return laps;
    }

    /**
     * @param laps the laps to set
     */
    public void setLaps(List<LapEntry> laps) {
        this.laps = laps;
    }
}
