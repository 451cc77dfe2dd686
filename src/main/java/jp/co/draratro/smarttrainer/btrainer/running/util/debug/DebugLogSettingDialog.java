/*
 * Builds the log settings dialog from a layout with four checkboxes, each showing one debug flag
 * of the hosting activity and changing it when toggled. getActivity() is cast to
 * DebugDeviceInfoActivity, so the dialog works only when shown from that activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.ui.BaseDialogFragment;

public class DebugLogSettingDialog extends BaseDialogFragment {
	@Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_debug_log_setting, null);
        CheckBox highCheck = (CheckBox)view.findViewById(R.id.log_level_hight);
        CheckBox middleCheck = (CheckBox)view.findViewById(R.id.log_level_middle);
        CheckBox lowCheck = (CheckBox)view.findViewById(R.id.log_level_low);
        CheckBox dumpCheck = (CheckBox)view.findViewById(R.id.log_level_dump);
        
        // Each box starts from isDebugFlag with the same value its listener passes to addDebugFlag
        // when the box is checked.
        highCheck.setChecked(((DebugDeviceInfoActivity) getActivity()).isDebugFlag(0xF1));
        middleCheck.setChecked(((DebugDeviceInfoActivity) getActivity()).isDebugFlag(0xF2));
        lowCheck.setChecked(((DebugDeviceInfoActivity) getActivity()).isDebugFlag(0xF4));
        dumpCheck.setChecked(((DebugDeviceInfoActivity) getActivity()).isDebugFlag(0xF8));        
        
        // Listeners are attached only after the initial setChecked calls, so filling in the boxes
        // never calls addDebugFlag or removeDebugFlag.
        highCheck.setOnCheckedChangeListener(new HighLevelCheckListener(this));
        middleCheck.setOnCheckedChangeListener(new MiddleLevelCheckListener(this));      
        lowCheck.setOnCheckedChangeListener(new LowLevelCheckListener(this));
        dumpCheck.setOnCheckedChangeListener(new DumpLevelCheckListener(this));
        
        // The custom view is set on the builder before super.setDialog, so that call receives the
        // builder with the view attached.
        builder.setView(view);
        super.setDialog(builder, args);
    }
}
