/*
 * Writes the time chosen in the picker back into the originating listener's text field, formatted
 * by the activity's formatTime.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimePickerTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final TimePickerClickListener timeClickListener;

    TimePickerTimeSetListener(TimePickerClickListener timePickerClickListener) {
        timeClickListener = timePickerClickListener;
    }

    /**
     * hourOfDay arrives in the range 0..23 and minute in 0..59, both passed to formatTime
     * unchanged.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        timeClickListener.textField.setText(timeClickListener.activity.formatTime(hourOfDay, minute));
    }
}
