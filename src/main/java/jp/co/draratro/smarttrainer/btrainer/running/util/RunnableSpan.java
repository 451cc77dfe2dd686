/*
 * A clickable text span that runs its one Runnable when clicked and does nothing if that Runnable
 * is null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.text.style.ClickableSpan;
import android.view.View;

final class RunnableSpan extends ClickableSpan {
	final Runnable runnable;

	RunnableSpan(Runnable r) {
		runnable = r;
	}

	@Override
	public void onClick(View v) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
