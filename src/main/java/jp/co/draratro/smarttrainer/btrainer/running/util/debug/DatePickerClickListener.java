/*
 * Opens a date picker seeded from the field's current text, split on "/" as year, month and day.
 * The chosen date goes back into the same field through DatePickerDateSetListener, which reads
 * this listener's textField and activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

class DatePickerClickListener implements View.OnClickListener {

    final EditText textField;
    final DebugCreateLogActivity activity;

    DatePickerClickListener(DebugCreateLogActivity debugCreateLogActivity, EditText editText) {
        activity = debugCreateLogActivity;
        textField = editText;
    }

    public void onClick(View v) {
        String[] expectedArray = activity.splitText(textField, "/");
        DatePickerDateSetListener activeDateListener = new DatePickerDateSetListener(this);
        // The text holds a 1-based month while the dialog wants a 0-based one, so 1 is subtracted:
        // a month part of 3 opens the dialog on index 2. Text that does not split into three
        // integer parts throws before any dialog appears.
        DatePickerDialog dialog = new DatePickerDialog(activity, activeDateListener, Integer.parseInt(expectedArray[0]),
                Integer.parseInt(expectedArray[1]) - 1, Integer.parseInt(expectedArray[2]));
        dialog.show();
    }
    
}
