package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The app's seek bar, placed in layouts by this class name.
 */
public class JogSeekBar extends SeekBar {

    public JogSeekBar(Context context) {
        super(context);
    }

    public JogSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JogSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
