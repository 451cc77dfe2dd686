/*
 * Looping treadmill running animation that supplies twelve frame drawables and a frame interval to
 * AnimationImageView. The base class reads both through the two overridden getters, so this class
 * holds no state of its own. TreadmillFreePlanFragment starts and stops it through the inherited
 * startProgress and stopProgress.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class TreadmillRunningImageView extends AnimationImageView {

    /**
     * Running Treadmill image resource array
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY = {
        R.drawable.img_icon_treadmill_graphic_01,
        R.drawable.img_icon_treadmill_graphic_02,
        R.drawable.img_icon_treadmill_graphic_03,
        R.drawable.img_icon_treadmill_graphic_04,
        R.drawable.img_icon_treadmill_graphic_05,
        R.drawable.img_icon_treadmill_graphic_06,
        R.drawable.img_icon_treadmill_graphic_07,
        R.drawable.img_icon_treadmill_graphic_08,
        R.drawable.img_icon_treadmill_graphic_09,
        R.drawable.img_icon_treadmill_graphic_10,
        R.drawable.img_icon_treadmill_graphic_11,
        R.drawable.img_icon_treadmill_graphic_12,
    };
    
    /**
     * Animation interval between images.
     */
    static final int ANIMATION_INTERVAL = 30;

    /**
     * Constructor.
     * 
     * @param context
     *            context
     */
    public TreadmillRunningImageView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            context
     * @param attrs
     *            attribute
     */
    public TreadmillRunningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * 
     * @param context
     *            context
     * @param attrs
     *            attribute
     * @param defStyle
     *            definition style
     */
    public TreadmillRunningImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hands the base class the frames in the order they are shown.
     */
    @Override
    protected int[] getResourceIdArray() {
        return PROGRESS_RESOURCE_ARRAY;
    }

    /**
     * Supplies the constant 30 as the delay between frames.
     */
    @Override
    protected int getAnimationInterval() {
        return ANIMATION_INTERVAL;
    }

}
