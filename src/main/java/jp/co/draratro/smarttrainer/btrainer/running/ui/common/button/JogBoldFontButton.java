/*
 * A Button subclass whose three constructors pass their arguments unchanged to Button and whose
 * setEnabled override only calls Button's version, so it acts as a plain Button.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JogBoldFontButton extends Button{

	public JogBoldFontButton(Context context) {
		super(context);
	}

	public JogBoldFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JogBoldFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
