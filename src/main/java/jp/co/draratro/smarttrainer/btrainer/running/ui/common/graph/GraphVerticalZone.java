package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

/**
 * A stretch of the time axis, from begin to end seconds, shown in one colour.
 */
class GraphVerticalZone {
    final float mBegin;
    final float mEnd;
    final int mColor;

    GraphVerticalZone(float begin, float end, int color) {
        mBegin = begin;
        mEnd = end;
        mColor = color;
    }
}
