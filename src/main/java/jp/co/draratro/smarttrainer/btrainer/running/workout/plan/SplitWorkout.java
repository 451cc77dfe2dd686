/*
 * A workout divided into splits. It holds a list of range segments, a pacer of target times and a
 * growing list of split boundary times. Each setTempo call appends one boundary, so the order of
 * the calls sets the order of the splits.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TargetTimes;

public abstract class SplitWorkout extends WorkoutBase {
    private TargetTimes pacer;
    private List<HeartRateZones> segments;
    private List<Integer> splitTimes;

    /**
     * Appends rather than replaces, and creates the list on first use. Calling it n times gives n
     * boundaries and n-1 splits.
     */
    public void setTempo(int tempo){
        if(splitTimes == null){
            splitTimes = new ArrayList<Integer>();
        }
        splitTimes.add(tempo);
    }

    public void setSegments(List<HeartRateZones> segs){
        this.segments = segs;
    }

    public void setPacer(TargetTimes pacer){
        this.pacer = pacer;
    }

    /**
     * Returns boundary index+1 minus boundary index, or 0 when either boundary is missing.
     * Example: boundaries 0, 300, 720 give 300 for index 0, 420 for index 1 and 0 for index 2.
     */
    public int getSplitDuration(int index){
        int duration = 0;
        if(splitTimes != null && !splitTimes.isEmpty() && splitTimes.size() > index && splitTimes.size() > index+1 ){
            duration = splitTimes.get(index + 1) - splitTimes.get(index);
        }
        return duration;
    }

    public List<HeartRateZones> getSegments(){
        return segments;
    }

    public TargetTimes getPacer(){
        return pacer;
    }

    /**
     * The first boundary serves as the start offset. Before any setTempo call this returns 0.
     */
    @Override
    public int getStartOffset(){
        if(splitTimes != null && !splitTimes.isEmpty() ){
            return splitTimes.get(0);
        }
        return 0;
    }
}
