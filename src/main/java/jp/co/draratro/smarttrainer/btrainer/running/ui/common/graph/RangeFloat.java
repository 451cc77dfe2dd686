package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

/**
 * A closed range of seconds on the graph's time axis.
 */
class RangeFloat {
    final float mLower;
    final float mUpper;

    RangeFloat(float lower, float upper) {
        mLower = lower;
        mUpper = upper;
    }
}
