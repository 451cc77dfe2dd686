/*
 * Shows SyncDialogFragment over a transparent activity; a cancelled sync just finishes, and a
 * completed sync shows a toast before finishing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.signin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

/**
 * 同期ダイアログを表示させるためのActivity
 * 
 */
public class SyncDialogActivity extends Activity implements SyncDialogFragment.OnSyncEventListener {

    static final String TAG_DIALOG = "TAG_DIALOG";

    SyncDialogFragment  mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View layout = new View(this);
        layout.setBackgroundColor(Color.TRANSPARENT);

        setContentView(layout);

        // The dialog is created only on first launch; after recreation the restored fragment is
        // looked up by TAG_DIALOG instead.
        if (savedInstanceState == null) {
            mDialog = new SyncDialogFragment();
            mDialog.show(getFragmentManager(), TAG_DIALOG);
        } else {
            mDialog = (SyncDialogFragment) getFragmentManager().findFragmentByTag(TAG_DIALOG);
        }
    }

    @Override
    public void onSyncCanceled() {
        finish();
    }

    @Override
    public void onSyncCompleted() {
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_log_sync_completed);
        finish();
    }
}
