/*
 * Gives fillUntil its copy step for AltitudePoint values: each copy keeps the altitude and takes
 * the shifted time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;

public class ValueSeries extends TimelineSeries<AltitudePoint> {
    @Override
    protected AltitudePoint copyWithTime(long time, AltitudePoint p) {
        return new AltitudePoint(time, p.getAltitude());
    }
}
