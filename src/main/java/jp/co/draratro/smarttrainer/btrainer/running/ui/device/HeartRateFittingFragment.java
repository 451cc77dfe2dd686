/*
 * Reuses the device fitting page for the heart rate check, but reports its negative button as
 * disabled and with empty text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DeviceHowToFitFragment;

/**
 * ネガティブボタンを表示しない装着方法画面
 */
public class HeartRateFittingFragment extends DeviceHowToFitFragment {

    @Override
    public boolean isNegativeButtonEnabled() {
        return false;
    }

    @Override
    public String getNegativeButtonText() {
        return "";
    }

}
