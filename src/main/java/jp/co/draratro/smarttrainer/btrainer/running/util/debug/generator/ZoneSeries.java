/*
 * Gives fillUntil its copy step for SpeedPoint values: each copy keeps the speed and takes the
 * shifted time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;

public class ZoneSeries extends TimelineSeries<SpeedPoint> {
    @Override
    protected SpeedPoint copyWithTime(long time, SpeedPoint s) {
        return new SpeedPoint(time, s.getSpeed());
    }
}
