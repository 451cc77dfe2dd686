/*
 * Receives the date chosen in the dialog that DatePickerClickListener opened, formats it through
 * the activity and writes it into that listener's text field.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener dateClickListener;

    DatePickerDateSetListener(DatePickerClickListener datePickerClickListener) {
        dateClickListener = datePickerClickListener;
    }

    /**
     * The dialog delivers month 0-based, and it is handed to formatDate as is.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        dateClickListener.textField.setText(dateClickListener.activity.formatDate(year, month, dayOfMonth));
    }
}
