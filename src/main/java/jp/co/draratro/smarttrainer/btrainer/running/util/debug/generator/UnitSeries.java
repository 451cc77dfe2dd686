/*
 * Gives fillUntil its copy step for PitchSample values: each copy keeps the pitch and takes the
 * shifted time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;

public class UnitSeries extends TimelineSeries<PitchSample> {
    @Override
    protected PitchSample copyWithTime(long time, PitchSample ps) {
        return new PitchSample(time, ps.getPitch());
    }
}
