/*
 * Contract for the foreground check and dialog helpers that BaseFragmentActivity implements by
 * forwarding to a BaseActivityDelegate, plus two int launch-key values.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public interface IBaseActivityDelegate {
    int LAUNCH_KEY_UNDEFINED = 0;
    int LAUNCH_KEY_USER_PROFILE = 1;

    boolean isForeground(Context context);

    BaseDialogFragment createDialog();

    DialogFragment showDialogFragment(IBaseActivityDelegate target, Bundle bundle, boolean cancelable);
}
