package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

/**
 * A closed range of plot indexes (pixels) on the graph's time axis.
 */
class RangeInt {
    final int mLower;
    final int mUpper;

    RangeInt(int lower, int upper) {
        mLower = lower;
        mUpper = upper;
    }

    boolean contains(int value) {
        return mLower <= value && value <= mUpper;
    }
}
