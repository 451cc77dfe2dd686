package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * One-button dialog that lists the licences of the libraries the app uses.
 */
public class LicenseDialogFragment extends JogCommonDialogFragment {

    public LicenseDialogFragment() {
        setMessage(R.string.id_txt_license_dsc);
        setButtonCount(1);
    }
}
