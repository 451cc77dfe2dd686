package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.nfc.NdefMessageReader;

class NfcMessageReader extends NdefMessageReader {
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public NfcMessageReader(Context context) {
        super(context);
    }

    /**
     * NFC Intentからメッセージを読み出す
     * @param intent NFC Intent
     * @return NfcMessage
     */
    public List<NdefMessage> readNdefMessages2(Intent intent) {
        // Wrapper around readNdefMessages. The activity calls size() on the result, so it relies
        // on a non-null list.
        return readNdefMessages(intent);
    }
}
