/*
 * A Button subclass whose constructors forward the context, attribute set and default style
 * unchanged to Button; it adds no state or behaviour of its own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JogExtraLightFontButton extends Button {
	public JogExtraLightFontButton(Context context) {
		super(context);
	}

	public JogExtraLightFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JogExtraLightFontButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
