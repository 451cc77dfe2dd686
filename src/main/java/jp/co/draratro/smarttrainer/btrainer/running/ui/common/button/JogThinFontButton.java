/*
 * Extends Button without adding fields or overrides; each of its three constructors delegates
 * directly to the matching Button constructor, so instances behave as plain Buttons.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JogThinFontButton extends Button{

	public JogThinFontButton(Context context) {
        super(context);
	}

	public JogThinFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	public JogThinFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

}
