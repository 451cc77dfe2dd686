/*
 * Subclasses TextView and only forwards the three standard constructors to it, adding no fields or
 * behaviour.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JogThinFontTextView extends TextView {
	public JogThinFontTextView(Context context) {
		super(context);
	}

	public JogThinFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JogThinFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
