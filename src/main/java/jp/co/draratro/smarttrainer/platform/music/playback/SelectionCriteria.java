/*
 * Holds a FadeMode and a target value; MusicContentSelector reads the target value to center its
 * BPM bands and treats zero or below as no target.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

public class SelectionCriteria {
    private final FadeMode mode;
    private final double targetValue;

    public SelectionCriteria(FadeMode mode, double targetValue) {
        this.mode = mode;
        this.targetValue = targetValue;
    }

    public double getTargetValue() {
        return targetValue;
    }
    
}
