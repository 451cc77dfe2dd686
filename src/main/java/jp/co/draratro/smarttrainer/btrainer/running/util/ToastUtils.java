/*
 * Shows a toast at once. Messages given by a resource id stay up for the long duration, and plain
 * text for the short one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static final void showToast(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_LONG).show();
	}

	public static final void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
