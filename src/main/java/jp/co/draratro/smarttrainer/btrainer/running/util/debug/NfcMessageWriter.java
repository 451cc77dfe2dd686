/*
 * Builds the byte form of the four-record NDEF message that DebugNfcSettingActivity wraps in a
 * Smart Poster record before writing the tag. The rest of the writing support comes from
 * NfcWriterBase.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.nfc.NfcWriterBase;

class NfcMessageWriter extends NfcWriterBase {

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public NfcMessageWriter(Context context) {
        super(context);
    }


    /**
     * NDEF の Byte配列の生成
     *
     * @param macAddress MAC Address
     * @param uri URI
     * @param deviceName デバイス用
     * @return ndefBytes NDEF の Byte配列
     */
    public byte[] buildNdefBytes(byte[] macAddress, String uri, String deviceName) {
        byte[] locale = TextFormat.stringToBytes("B-Trainer");
        byte[] ndefBytes = null;

        // If the text conversion yields null, no message is built and null is returned.
        if (locale != null) {
            /* 言語指定（言語字句長 + 言語名）
             * payload        → 1byte
             * language code  → 2byte
             * */
            byte[] langSize = new byte[3];
            // Text record payload: a status byte whose low bits give the language code length, 2
            // here, then the code itself and the text. With text of n bytes, data holds 3 + n
            // bytes.
            langSize[0] = 2;
            langSize[1] = (byte) 'j';
            langSize[2] = (byte) 'a';
            byte[] data = new byte[3 + locale.length];

            // 言語データ
            System.arraycopy(langSize, 0, data, 0, langSize.length);
            System.arraycopy(locale, 0, data, langSize.length, locale.length);

            NdefRecord recLang = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);

            NdefRecord recUri = NdefRecord.createUri(uri);

            // カスタムのアクションタイプ
            byte[] action = new byte[] { 0 };
            // Action record with a one-byte zero payload, typed by the shared typeBytes constant.
            NdefRecord recAction = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, DebugNfcSettingActivity.typeBytes, new byte[0], action);

            // MAC Address とデバイス名のレコード
            NdefRecord recCustom = DebugNfcSettingActivity.createRecord("application/x-sony-sse", macAddress, deviceName);

            // Ndef メッセージを生成：連結
            NdefMessage ndefMessage = new NdefMessage(new NdefRecord[] { recLang, recUri, recAction, recCustom });
            // Record order matters: the reader expects exactly four records and takes the MAC from
            // the first MIME record.
            ndefBytes = ndefMessage.toByteArray();
        }

        return ndefBytes;
    }
}
