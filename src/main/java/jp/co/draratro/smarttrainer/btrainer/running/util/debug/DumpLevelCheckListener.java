/*
 * Applies the dump checkbox of DebugLogSettingDialog to the hosting DebugDeviceInfoActivity.
 * Checking the box calls addDebugFlag with 0xF8, the value the dialog reads for this box, and
 * unchecking it calls removeDebugFlag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.CompoundButton;

class DumpLevelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DebugLogSettingDialog dialog;

    DumpLevelCheckListener(DebugLogSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            ((DebugDeviceInfoActivity) dialog.getActivity()).addDebugFlag(0xF8);
        } else {
            ((DebugDeviceInfoActivity) dialog.getActivity()).removeDebugFlag(0xF7);
        }
    }
}
