/*
 * Applies the low checkbox of DebugLogSettingDialog to the hosting DebugDeviceInfoActivity.
 * Checking the box calls addDebugFlag with 0xF4, the value the dialog reads for this box, and
 * unchecking it calls removeDebugFlag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.CompoundButton;

class LowLevelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DebugLogSettingDialog dialog;

    LowLevelCheckListener(DebugLogSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            ((DebugDeviceInfoActivity) dialog.getActivity()).addDebugFlag(0xF4);
        } else {
            ((DebugDeviceInfoActivity) dialog.getActivity()).removeDebugFlag(0xFB);
        }
    }
}
