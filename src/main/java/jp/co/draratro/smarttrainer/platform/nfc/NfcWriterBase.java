package jp.co.draratro.smarttrainer.platform.nfc;

import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.io.IOException;

/**
 * Writes NDEF messages to tags.
 */
public abstract class NfcWriterBase extends NfcHelper {
	public NfcWriterBase(Context context) {
		super(context);
	}

	/**
	 * Returns 100 when written, 101 for a read-only tag, 102 when the message does not fit, 103
	 * for a tag without NDEF and -1 when the write fails.
	 */
	public int writeNdefMessage(NdefMessage message, Tag tag) {
		Ndef ndef = Ndef.get(tag);
		if (ndef == null) {
			return 103;
		}
		try {
			ndef.connect();
			try {
				if (!ndef.isWritable()) {
					return 101;
				}
				if (ndef.getMaxSize() < message.toByteArray().length) {
					return 102;
				}
				ndef.writeNdefMessage(message);
				return 100;
			} finally {
				ndef.close();
			}
		} catch (IOException | FormatException e) {
			return -1;
		}
	}
}
