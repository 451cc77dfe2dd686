/*
 * Wraps the device's default NFC adapter, which is null when the device has no NFC. Every adapter
 * call first checks availability, so on such devices foreground enable and disable do nothing and
 * isEnabled returns false. Subclasses can override getTechFilters and getTechLists to narrow
 * foreground dispatch; the defaults pass null.
 */
package jp.co.draratro.smarttrainer.platform.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

public class NfcHelper {
	public NfcHelper(Context context) {
		adapter = NfcAdapter.getDefaultAdapter(context);
	}

	public boolean isAvailable() {
		return adapter != null;
	}

	public boolean isEnabled() {
		boolean result = isAvailable();
		result = result && adapter.isEnabled();
		return result;
	}

	public void enableForeground(Activity activity) {
		if (isAvailable()) {
			Intent intent = new Intent(activity, activity.getClass());
			// SINGLE_TOP with CLEAR_TOP sends tag intents to the running activity instance through
			// onNewIntent instead of starting a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
			adapter.enableForegroundDispatch(activity, pendingIntent, getTechFilters(), getTechLists());
		}
	}

	public void disableForeground(Activity activity) {
		if (isAvailable()) {
			adapter.disableForegroundDispatch(activity);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Intent getSettingsIntent() {
		Intent result;
		// Before Jelly Bean there is no NFC settings action, so the general settings screen is
		// opened instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			result = new Intent(Settings.ACTION_SETTINGS);
		} else {
			result = new Intent(Settings.ACTION_NFC_SETTINGS);
		}
		return result;
	}

	protected IntentFilter[] getTechFilters() {
		// Null filters together with null tech lists make foreground dispatch send every tag to
		// the activity.
		return null;
	}

	protected String[][] getTechLists() {
		return null;
	}

	private NfcAdapter adapter;
}
