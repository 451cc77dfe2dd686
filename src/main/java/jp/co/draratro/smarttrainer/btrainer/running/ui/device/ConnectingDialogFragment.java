package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;

/**
 * Wait dialog shown while the chosen trainer connects; its title is the trainer's name.
 */
public class ConnectingDialogFragment extends JogCommonProgressDialogFragment {

    public ConnectingDialogFragment() {
        setMessage(R.string.id_txt_dev_connecting_dsc);
        setProgressBarVisible(false);
        setCancelable(false);
    }

    public void setDeviceName(String name) {
        setTitle(name);
    }
}
