package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.view.animation.Interpolator;

/**
 * Interpolator along a cubic Bezier curve from (0, 0) to (1, 1) with the control points (x1, y1)
 * and (x2, y2), as in CSS timing functions. The y values may leave 0..1 to overshoot.
 */
public class CubicBezierInterpolator implements Interpolator {

    private final double mX1;
    private final double mY1;
    private final double mX2;
    private final double mY2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // x(t) rises from 0 to 1 for control x values within 0..1, so bisection finds the t whose
        // x is the input.
        double low = 0;
        double high = 1;
        double t = input;
        for (int i = 0; i < 32; i++) {
            t = (low + high) / 2;
            if (bezier(t, mX1, mX2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        return (float) bezier(t, mY1, mY2);
    }
}
