/*
 * Guide step for how to wear the device: both buttons are enabled, positive calls next, and
 * negative calls skip with a skip label instead of the base back label.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * 端末装着案内画面
 */
public class DeviceHowToFitFragment extends BaseSetupFragment {

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_howto_fitting;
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
        this.skip();
    }

    @Override
    public String getNegativeButtonText() {
        return (this.getActivity() == null) ? "" : this.getString(R.string.id_txt_btn_skip);
    }
}
