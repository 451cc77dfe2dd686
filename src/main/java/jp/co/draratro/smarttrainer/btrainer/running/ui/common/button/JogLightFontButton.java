/*
 * A Button subclass with the three standard view constructors, each passing its arguments straight
 * to Button, so it draws and behaves exactly like a Button.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JogLightFontButton extends Button{

	public JogLightFontButton(Context context) {
		super(context);
	}

	public JogLightFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JogLightFontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
