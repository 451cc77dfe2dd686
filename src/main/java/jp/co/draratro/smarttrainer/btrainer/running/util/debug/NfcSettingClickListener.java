/*
 * Opens the NFC settings screen for DebugNfcSettingActivity with request code 100, the value its
 * onActivityResult checks before testing NFC again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Intent;
import android.view.View;

class NfcSettingClickListener implements View.OnClickListener {
    final DebugNfcSettingActivity activity;

    NfcSettingClickListener(final DebugNfcSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 無線設定を開く
        Intent intent = activity.nfcReader.getSettingsIntent();
        activity.startActivityForResult(intent, 100);
    }
}
