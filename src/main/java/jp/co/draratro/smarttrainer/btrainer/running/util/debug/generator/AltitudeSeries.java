/*
 * Gives fillUntil its copy step for StridePoint values: each copy keeps the stride and takes the
 * shifted time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;

public class AltitudeSeries extends TimelineSeries<StridePoint> {
    @Override
    protected StridePoint copyWithTime(long time, StridePoint s) {
        return new StridePoint(time, s.getStride());
    }
}
