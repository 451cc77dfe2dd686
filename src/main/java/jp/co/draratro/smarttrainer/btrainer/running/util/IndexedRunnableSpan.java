/*
 * A clickable text span that, when clicked, runs the entry at its fixed index in a shared Runnable
 * array and skips null entries.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.text.style.ClickableSpan;
import android.view.View;

final class IndexedRunnableSpan extends ClickableSpan {
	final Runnable[] runnables;
	final int index;

	IndexedRunnableSpan(Runnable[] r, int i) {
		runnables = r;
		index = i;
	}

	@Override
	public void onClick(View v) {
		if (runnables[index] != null) {
			runnables[index].run();
		}
	}
}
