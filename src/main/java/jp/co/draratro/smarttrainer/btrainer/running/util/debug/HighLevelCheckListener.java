/*
 * Applies the high checkbox of DebugLogSettingDialog to the hosting DebugDeviceInfoActivity.
 * Checking the box calls addDebugFlag with 0xF1, the value the dialog reads for this box, and
 * unchecking it calls removeDebugFlag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.CompoundButton;

class HighLevelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DebugLogSettingDialog dialog;

    HighLevelCheckListener(DebugLogSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            ((DebugDeviceInfoActivity) dialog.getActivity()).addDebugFlag(0xF1);
        } else {
            ((DebugDeviceInfoActivity) dialog.getActivity()).removeDebugFlag(0xFE);
        }
    }
}
