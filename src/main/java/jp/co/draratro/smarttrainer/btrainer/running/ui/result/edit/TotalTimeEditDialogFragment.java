/*
 * Edits an elapsed time with three NumberPickers for hours 0–9, minutes and seconds. The pickers
 * start from a millisecond value that setCurrentTotalTime stores in the arguments before show. On
 * confirm the result goes back as milliseconds, with the fragment's tag, to the activity if it
 * implements OnTotalTimePickerListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class TotalTimeEditDialogFragment extends NumberPickerDialog {
    static final String CURRENT_TOTAL_TIME = "CURRENT_TOTAL_TIME";
    TotalTimeEditDialogFragment.OnTotalTimePickerListener mListener;
    NumberPicker mPickerHour;
    NumberPicker mPickerMin;
    NumberPicker mPickerSec;

    @Override
    protected void doClickEvent(final DialogInterface dialog, final int id) {
        final int hour = this.mPickerHour.getValue();
        final int min = this.mPickerMin.getValue();
        final int sec = this.mPickerSec.getValue();
        // The sum is computed in int and then widened. The largest result, 9:59:59 = 35,999 s, is
        // 35,999,000 ms, which fits an int. For example, 1:02:03 gives 3,723,000.
        final long value = (hour * 60 * 60 + min * 60 + sec) * 1000;
        // With no listener attached, the chosen time is dropped.
        if (this.mListener != null) {
            this.mListener.onTotalTimeChanged(this.getTag(), value);
        }
    }

    public long getCurrentTotalTime() {
        return this.getArguments().getLong(CURRENT_TOTAL_TIME);
    }

    @Override
    public void onAttachActivity(final Activity activity) {
        if (this.mListener == null) {
            if (activity instanceof TotalTimeEditDialogFragment.OnTotalTimePickerListener) {
                this.mListener = (TotalTimeEditDialogFragment.OnTotalTimePickerListener) activity;
            }
        }
    }

    @Override
    public void onDetach() {
        this.mListener = null;
        super.onDetach();
    }

    public void setCurrentTotalTime(long totalTime) {
        this.getArguments().putLong(CURRENT_TOTAL_TIME, totalTime);
    }

    @Override
    protected void setDialog(final AlertDialog.Builder builder, final Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        // The stored milliseconds are cut to whole seconds and split. For example, 3,723,900 ms is
        // 3723 s, which gives 1 h, 2 min and 3 s.
        final long currentTotalTimeMS = this.getCurrentTotalTime();
        final long currentTotalTimeSecond = currentTotalTimeMS / 1000;
        final int valueHour = (int) (currentTotalTimeSecond / 3600L);
        final int valueMin = (int) (currentTotalTimeSecond % 3600L / 60L);
        final int valueSec = (int) (currentTotalTimeSecond % 60L);
        final View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_total_time, null, false);
        this.mPickerHour = (NumberPicker) view.findViewById(R.id.numberPickerHour);
        // Hours are padded with a space; minutes and seconds are padded with a zero, so 5 shows as
        // "05".
        final String[] displayedValuesHour = new String[10];
        for (int i = 0; i < 10; ++i) {
            displayedValuesHour[i] = String.format(LocaleUtil.getLocale(), "%2d", new Object[] { Integer.valueOf(i) });
        }
        this.mPickerHour.setMaxValue(9);
        this.mPickerHour.setMinValue(0);
        this.mPickerHour.setDisplayedValues(displayedValuesHour);
        this.mPickerHour.setValue(valueHour);
        this.mPickerMin = (NumberPicker) view.findViewById(R.id.numberPickerMin);
        final String[] displayedValuesMin = new String[60];
        for (int j = 0; j < 60; ++j) {
            displayedValuesMin[j] = String.format(LocaleUtil.getLocale(), "%02d", new Object[] { Integer.valueOf(j) });
        }
        this.mPickerMin.setMaxValue(59);
        this.mPickerMin.setMinValue(0);
        this.mPickerMin.setDisplayedValues(displayedValuesMin);
        this.mPickerMin.setValue(valueMin);
        this.mPickerSec = (NumberPicker) view.findViewById(R.id.numberPickerSec);
        final String[] displayedValuesSec = new String[60];
        for (int k = 0; k < 60; ++k) {
            displayedValuesSec[k] = String.format(LocaleUtil.getLocale(), "%02d", new Object[] { Integer.valueOf(k) });
        }
        this.mPickerSec.setMaxValue(59);
        this.mPickerSec.setMinValue(0);
        this.mPickerSec.setDisplayedValues(displayedValuesSec);
        this.mPickerSec.setValue(valueSec);
        builder.setView(view);
    }

    public interface OnTotalTimePickerListener {
        void onTotalTimeChanged(final String tag, final long totalTime);
    }
}
