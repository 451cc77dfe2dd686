/*
 * Gives AnimationImageView the eight "g" wait-icon frames and an interval of 100 through two
 * overridden getters, for use as the icon in the progress dialog's layout. The inherited class
 * does the drawing and timing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

public class JogDialogProgressAnimationView extends AnimationImageView {

    static final int ANIMATION_INTERVAL = 100;

    /**
     * Frames are listed in order 1 to 8. The array is static and returned as-is, so every instance
     * shares it, and changing an element would affect all of them.
     */
    protected static final int[] PROGRESS_RESOURCE_ARRAY = {
            R.drawable.img_icon_wait_g_1, R.drawable.img_icon_wait_g_2, R.drawable.img_icon_wait_g_3,
            R.drawable.img_icon_wait_g_4, R.drawable.img_icon_wait_g_5, R.drawable.img_icon_wait_g_6,
            R.drawable.img_icon_wait_g_7, R.drawable.img_icon_wait_g_8
    };

    public JogDialogProgressAnimationView(Context context) {
        super(context);
    }

    public JogDialogProgressAnimationView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public JogDialogProgressAnimationView(Context context, AttributeSet attrs) {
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
