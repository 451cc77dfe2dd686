/*
 * Pace meter for BaseCircleMeterView: major scale marks at each sixth, three minor marks before
 * every major except the first, a fixed meter color, and the target range color from a resource.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class PaceCircleMeterView extends BaseCircleMeterView {

    static final float[] sMajors = {
        0.0f, 1 / 6f, 1 / 3f, 0.5f, 2 / 3f, 5 / 6f, 1.0f
    };

    /**
     * An instance field despite its name; it is filled on first use by getMinorScaleRateArray.
     */
    float[] sMinors = null;

    public PaceCircleMeterView(Context context) {
        super(context);
    }

    public PaceCircleMeterView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public PaceCircleMeterView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
    }

    @Override
    public float[] getMajorScaleRateArray() {
        return sMajors;
    }

    @Override
    public int getMeterColor(Context context) {
        return 0xFF095346;
    }

    @Override
    public float[] getMinorScaleRateArray() {
        if (sMinors == null) {
            int majorCount = sMajors.length;
            // Three minors per major after the first: (7 - 1) * 3 = 18 entries.
            sMinors = new float[(majorCount - 1) * 3];
            for (int i = 1; i < majorCount; i++) {
                float major = sMajors[i];
                // Offsets of 1/8, 1/12 and 1/24 before each major. Example: major 1/6 gives 1/24,
                // 1/12 and 1/8.
                sMinors[(i - 1) * 3] = major - 1 / 8f;
                sMinors[(i - 1) * 3 + 1] = major - 1 / 12f;
                sMinors[(i - 1) * 3 + 2] = major - 1 / 24f;
            }
        }
        return sMinors;
    }
    @Override
    public int getTargetRangeColor(Context context) {
        return context.getResources().getColor(R.color.color_pace_500);
    }
}
