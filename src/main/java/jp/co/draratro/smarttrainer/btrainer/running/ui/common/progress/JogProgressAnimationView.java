/*
 * Gives AnimationImageView the eight plain wait-icon frames and an interval of 100 through two
 * overridden getters. JogProgressView creates one of these as its centred spinning icon.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class JogProgressAnimationView extends AnimationImageView {

    static final int ANIMATION_INTERVAL = 100;

    /**
     * The getter returns this static array itself, so every instance shares it, and editing an
     * element changes the frames everywhere.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY = {
            R.drawable.img_icon_wait_1, R.drawable.img_icon_wait_2, R.drawable.img_icon_wait_3,
            R.drawable.img_icon_wait_4, R.drawable.img_icon_wait_5, R.drawable.img_icon_wait_6,
            R.drawable.img_icon_wait_7, R.drawable.img_icon_wait_8
    };

    public JogProgressAnimationView(Context context) {
        super(context);
    }

    public JogProgressAnimationView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public JogProgressAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getAnimationInterval() {
        return ANIMATION_INTERVAL;
    }

    @Override
    protected int[] getResourceIdArray() {
        return PROGRESS_RESOURCE_ARRAY;
    }

}
