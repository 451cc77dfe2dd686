/*
 * Opens a 24-hour time picker seeded from the field's text, split on ":" as hour and minute. The
 * chosen time is written back by TimePickerTimeSetListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

class TimePickerClickListener implements View.OnClickListener {

    final EditText textField;
    final DebugCreateLogActivity activity;

    TimePickerClickListener(DebugCreateLogActivity debugCreateLogActivity, EditText editText) {
        activity = debugCreateLogActivity;
        textField = editText;
    }

    public void onClick(View v) {
        String[] times = activity.splitText(textField, ":");
        // Text such as "07:45" seeds hour 7 and minute 45. Text without two integer parts throws
        // before any dialog appears.
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);

        TimePickerDialog timePicker = new TimePickerDialog(activity, new TimePickerTimeSetListener(this), hour, min, true);
        timePicker.show();
    }
}
