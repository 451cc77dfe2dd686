/*
 * Plain synced record of a workout's name, description and time; name and description start as
 * empty strings and time as 0, so neither string is null unless a setter stores null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;

/**
 * Definition of the basic information of the workout.
 * 
 *
 */
public class WorkoutInfo extends SyncedEntity {
    
    private String name = "";

    private String description = "";
    
    private long time = 0;
    
    public String getName() {
        return name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
    
}
