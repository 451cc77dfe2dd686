/*
 * Device operation check step: both buttons are enabled, positive advances with next and negative
 * returns with prev. Both labels are inherited from the base as back and next.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * 端末動作確認画面
 */
public class DevicePowerCheckFragment extends BaseSetupFragment {

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_device_power;
    }

    @Override
    public boolean isNegativeButtonEnabled() {
        return true;
    }

    @Override
    public boolean isPositiveButtonEnabled() {
        return true;
    }

    @Override
    public void actionPositive() {
        this.next();
    }

    @Override
    public void actionNegative() {
        this.prev();
    }
}
