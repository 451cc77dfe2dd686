/*
 * Extracts NDEF messages from an NFC intent on behalf of subclasses. The expected intent action
 * defaults to NDEF discovered but can be supplied, and readNdefMessages returns an empty list for
 * any other action.
 */
package jp.co.draratro.smarttrainer.platform.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class NdefMessageReader extends NfcHelper {
	public NdefMessageReader(Context context) {
		super(context);
		this.action = NfcAdapter.ACTION_NDEF_DISCOVERED;
	}

	public NdefMessageReader(Context context, String action) {
		super(context);
		this.action = action;
	}

	protected List<NdefMessage> readNdefMessages(Intent intent) {
		List<NdefMessage> messages = new ArrayList<NdefMessage>();
		// A null intent, a null action or a different action gives an empty list, never null.
		if (intent != null && action != null &&	action.equals(intent.getAction())) {
			Parcelable[] messageArray = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (messageArray != null && messageArray.length > 0) {
				for (int i = 0; i < messageArray.length; ++i) {
					// Each parcelable in the extra is cast to NdefMessage, and null entries are
					// skipped, so the list holds only non-null messages.
					NdefMessage message = (NdefMessage) messageArray[i];
					if (message != null) {
						messages.add(message);
					}
				}
			}
		}
		return messages;
	}

	private String action;
}
