/*
 * Debug screen that writes a device MAC address, a URL and a model name to an NFC tag, or reads
 * the address back from one. Each tag touch arrives through onNewIntent. If the address field
 * holds a valid MAC, the tag is written; otherwise the tag is read and a found address is put in
 * the field, so a second touch writes it. NfcMessageWriter builds four records, which are wrapped
 * in one Smart Poster record, and reading unwraps the same layout. The NFC settings screen is
 * opened with request code 100 and rechecked on return.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * NFCタグ設定画面<br />
 * デバッグ用
 * JogBaseActivityを継承する
 */
public class DebugNfcSettingActivity extends JogBaseActivity {
    /**
     * Record type of the action record that NfcMessageWriter builds; the array is static and
     * shared, so it must not be modified.
     */
    static final byte[] typeBytes = new byte[] { 0x61, 0x63, 0x74 };

    // NFC モジュール 関連
    NfcMessageReader nfcReader = null;
    private NfcMessageWriter nfcWriter = null;

    private TextView infoText;
    private Button actionButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_debug_nfc;
    }

    /** @see android.app.Activity#onCreate(Bundle) */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // マネージャを生成
        nfcReader = new NfcMessageReader(getApplicationContext());
        // onResume, onPause and onNewIntent all dereference nfcReader, so it must be created here
        // before they run.
        nfcWriter = new NfcMessageWriter(getApplicationContext());

        // テキスト
        infoText = (TextView) findViewById(R.id.textViewInfo);

        // ボタン
        actionButton = (Button) findViewById(R.id.nfcSettingButton);

        // デフォルトの初期値
        final EditText editTextNfcUrl = (EditText) findViewById(R.id.editTextNfcUrl);
        // Default URL text has no scheme; writeTag prefixes the scheme chosen in the spinner.
        editTextNfcUrl.setText("app.example/b-trainer/download/");

        final EditText editTextNfcModel = (EditText) findViewById(R.id.editTextNfcModel);
        editTextNfcModel.setText("SSE-BTR1");

        // ボタンリスナ
        actionButton.setOnClickListener(new NfcSettingClickListener(this));

        // NFC が OFF
        if (!nfcReader.isEnabled()) {
            // When NFC is off, the button that opens the NFC settings is shown; otherwise its
            // visibility is left as the layout sets it.
            showNfcOff();
        }
    }

    /** @see android.app.Activity#onBackPressed */
    @Override
    public void onBackPressed() {
        finish();
    }

    /** @see android.app.Activity#onActivityResult(int, int, Intent) */
    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        // 無線設定からの戻り
        if (100 == i) {
            // NFC が OFF
            if (!nfcReader.isEnabled()) {
                // Request code 100 is the one NfcSettingClickListener passes, so this runs on
                // return from the NFC settings screen; NFC is checked again because the user may
                // have left it off.
                showNfcOff();
            }
            // NFC が ON
            else {
                infoText.setText("SMASHデバイスに\nタッチしてください");
                // With NFC on, the settings button is no longer needed and is hidden.
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /** @see android.app.Activity#onNewIntent(Intent) */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final EditText editTextNfcAddress = (EditText) findViewById(R.id.editTextNfcAddress);
        // The field text decides the mode: a valid address means write, anything else means read.
        final String macAddress = editTextNfcAddress.getText().toString();

        // MAC Address が入力済み
        if (isValidMac(macAddress)) {
            // デバイスを取得
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // NFC タグへ書き込み
            writeTag(parseMac(macAddress), tag);
        } else {
            // MAC Address が取得できた
            final String macAddressSource = readMacFromMessages(nfcReader.readNdefMessages2(intent));
            // A null result from readMacFromMessages fails isValidMac, which checks for null
            // first, so an unrecognised tag ends in the second message.
            if (isValidMac(macAddressSource)) {
                editTextNfcAddress.setText(macAddressSource);
                infoText.setText("MAC Addressを読み込みました\nSMASHデバイスから離して、\nもう一度タッチして下さい");
            }
            // 対象なし
            else {
                infoText.setText("対象のデバイスではない可能性があります\nDevice Addressを入力して\n書き込んで下さい");
            }
        }
    }

    /** @see android.app.Activity#onPause */
    @Override
    protected void onPause() {
        // The reader's foreground handling is switched off before super.onPause, while the
        // activity is still resumed, mirroring the enable after super.onResume below.
        nfcReader.disableForeground(this);

        super.onPause();
    }

    /** @see android.app.Activity#onResume */
    @Override
    protected void onResume() {
        super.onResume();

        nfcReader.enableForeground(this);
    }

    // NFC が OFF 時の表示
    private void showNfcOff() {
        infoText.setText("NFC が OFF です");
        actionButton.setVisibility(View.VISIBLE);
    }

    // NDEFメッセージからMacアドレスを読込
    private String readMacFromMessages(List<NdefMessage> messages) {
        String ret = null;
        // Only one shape is accepted: exactly one message holding exactly one record. Any other
        // shape returns null.
        if (messages.size() == 1) {
            NdefRecord[] records = messages.get(0).getRecords();
            if (records.length == 1) {
                NdefRecord record = records[0];
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
                    byte[] type = record.getType();
                    if (Arrays.equals(NdefRecord.RTD_SMART_POSTER, type)) {
                        try {
                            // A Smart Poster payload is itself a serialized NDEF message, the
                            // layout writeTag produces.
                            NdefMessage payloadMessage = new NdefMessage(record.getPayload());
                            records = payloadMessage.getRecords();

                            // Requires exactly the four records NfcMessageWriter writes. The MAC
                            // is taken from the first 6 bytes of the first MIME record, where
                            // createRecord puts it ahead of the device name.
                            if (records.length == 4) {
                                for (NdefRecord rec : records) {
                                    if (rec.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
                                        // A MIME payload shorter than 6 bytes cannot hold an
                                        // address, so null is returned instead of letting
                                        // arraycopy throw.
                                        if (rec.getPayload().length < 6) {
                                            return null;
                                        }
                                        byte[] macBytes = new byte[6];
                                        System.arraycopy(rec.getPayload(), 0, macBytes, 0, macBytes.length);
                                        return formatMac(macBytes);
                                    }
                                }
                            }

                        } catch (FormatException e) {
                            // A malformed inner message is logged and the method falls through to
                            // return null.
                            Logger2.logException(e);
                        }
                    }
                } else if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
                    // A bare MIME record holds the address at bytes 2 to 7, so at least 8 bytes
                    // are needed; a 7-byte payload returns null.
                    if (record.getPayload().length < 8) {
                        return null;
                    }
                    ByteBuffer payload = ByteBuffer.wrap(record.getPayload());
                    byte[] mac = readMacFromBuffer(payload);
                    return formatMac(mac);
                }
            }
        }
        return ret;
    }

    // MAC Address を読み出せる形式にする
    private String formatMac(byte[] macBytes) {
        // Prints the 6 bytes in reverse order as two upper-case hex digits each. For
        // {0x01,0x02,0x03,0x04,0x05,0x06}, prepending builds ":06:05:04:03:02:01", and the leading
        // colon is then cut off. An array of any other length gives null.
        String strRet = null;
        if (macBytes.length == 6) {
            String tmp = "";
            for (int i = 0; i < 6; i++) {
                tmp = ":" + String.format("%02X", macBytes[i]) + tmp;
            }
            strRet = tmp.substring(1);
        }

        return strRet;
    }

    // NFC タグへ MAC Address を書き込む
    private void writeTag(byte[] macBytes, Tag tag) {
        final Spinner spinner = (Spinner) findViewById(R.id.spinnerNfcUriScheme);
        final EditText editTextNfcUrl = (EditText) findViewById(R.id.editTextNfcUrl);
        final EditText editTextNfcModel = (EditText) findViewById(R.id.editTextNfcModel);
        // The selected spinner item is cast to String and joined directly to the field text, so
        // the scheme text must include its own separator.
        final String url = (String) spinner.getSelectedItem() + editTextNfcUrl.getText().toString();
        final String model = editTextNfcModel.getText().toString();

        final byte[] ndefBytes = nfcWriter.buildNdefBytes(macBytes, url, model);
        // The four records become the payload of a single Smart Poster record with an empty id,
        // the shape readMacFromMessages unpacks.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], ndefBytes);
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[] { record });

        // The writer returns a status code. Codes 100 to 103 have their own messages, and any
        // other value asks the user to touch again.
        int result = nfcWriter.writeNdefMessage(ndefMessage, tag);

        switch (result) {
            case 100:
                infoText.setText("書き込み完了しました");
                break;
            case 101:
                infoText.setText("書き込み禁止のタグです");
                break;
            case 102:
                infoText.setText("タグの容量不足です");
                break;
            case 103:
                infoText.setText("サポート対象外のタグです");
                break;
            default:
                infoText.setText("書き込み失敗しました\nもう一度タッチして下さい");
                break;
        }
    }

    /** 対象のデバイスか判定  */
    private boolean isValidMac(final String macAddress) {
        boolean ret = false;
        if (macAddress != null) {
            // Matches six pairs of hex digits separated by ':' or '-'. Separators may be mixed, so
            // "01:02-03:04:05:06" matches, and lower-case digits are accepted.
            Pattern p = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");
            Matcher m = p.matcher(macAddress);
            // The pattern is anchored at both ends, so find succeeds only when the whole string
            // matches.
            ret = m.find();
        }
        return ret;
    }

    private byte[] parseMac(String mac) {
        byte[] bs = new byte[6];
        // isValidMac は ':' と '-' の両方を区切りとして受け付ける
        String[] split = mac.split("[:-]");
        for (int i = 0; i < 6; i++) {
            // Reverses the order, mirroring formatMac: "06:05:04:03:02:01" gives bs[5]=0x06 down
            // to bs[0]=0x01, so writing and then reading returns the same address. Values above
            // 0x7F wrap to negative bytes.
            bs[5 - i] = (byte) Integer.parseInt(split[i], 16);
        }
        return bs;
    }

    private static byte[] readMacFromBuffer(ByteBuffer payload) {
        // Reading starts at offset 2, skipping the first two payload bytes; the caller's 8-byte
        // minimum keeps get from underflowing.
        payload.position(2);
        byte[] macBytes = new byte[6];
        payload.get(macBytes);
        return macBytes;
    }

    // 書式指定の NDEF レコードを作成
    static NdefRecord createRecord(String type, byte[] macAddress, String deviceName) {
        // The type is encoded as US-ASCII and the name with TextFormat.stringToBytes. The payload
        // is the MAC bytes followed directly by the name bytes, with no length field or separator.
        byte[] typeBytes = TextFormat.stringToBytesCharset(type, "US-ASCII");
        byte[] nameBytes = TextFormat.stringToBytes(deviceName);

        byte[] data = new byte[macAddress.length + nameBytes.length];
        System.arraycopy(macAddress, 0, data, 0, macAddress.length);
        System.arraycopy(nameBytes, 0, data, macAddress.length, nameBytes.length);

        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, typeBytes, new byte[0], data);
    }
}
