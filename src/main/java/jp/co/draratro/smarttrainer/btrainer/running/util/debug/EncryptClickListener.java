package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

class EncryptClickListener implements View.OnClickListener {
    final DebugEncryptActivity activity;

    EncryptClickListener(final DebugEncryptActivity activity) {
        this.activity = activity;
    }

    /* ***************************************************
     * func OnClickListener
     *************************************************** */
    @Override
    public void onClick(final View view) {
        // The suffix is the only difference from DecryptClickListener; processFile decides how it is
        // applied.
        activity.processFile(activity.getSelectedPath(), "_enc");
    }
}
