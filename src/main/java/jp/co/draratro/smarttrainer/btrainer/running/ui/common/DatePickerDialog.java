/*
 * Keeps the default and minimum dates in the fragment arguments, builds the DatePicker from them
 * when the dialog is set up, and on the positive button reports the picked date before the base
 * class handles the click.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog that picks a date, reported to the target fragment, else to the activity, when it is an
 * OnDatePickerListener. Months are 1-based in and out.
 */
public class DatePickerDialog extends JogCommonDialogFragment {

    static final String KEY_DEFAULT_YEAR = "KEY_DEFAULT_YEAR";
    static final String KEY_DEFAULT_MONTH = "KEY_DEFAULT_MONTH";
    static final String KEY_DEFAULT_DAY = "KEY_DEFAULT_DAY";
    static final String KEY_MIN_DATE = "KEY_MIN_DATE";

    public interface OnDatePickerListener {
        void onReturnBirthDate(int year, int month, int day);
    }

    DatePicker mDatePicker;

    /**
     * The month is stored as given and setDialog subtracts 1 before the picker sees it;
     * getArguments() is non-null because the base constructor sets an empty Bundle.
     */
    public void setDefaultDate(int year, int month, int day) {
        getArguments().putInt(KEY_DEFAULT_YEAR, year);
        getArguments().putInt(KEY_DEFAULT_MONTH, month);
        getArguments().putInt(KEY_DEFAULT_DAY, day);
    }

    /**
     * The earliest date the picker offers.
     */
    public void setMinDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so the stored minimum is midnight of that day
        // rather than the moment of the call.
        calendar.clear();
        // Calendar months are 0-based, so a month passed as 3 is set as 2.
        calendar.set(year, month - 1, day);
        getArguments().putLong(KEY_MIN_DATE, calendar.getTimeInMillis());
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle bundle) {
        super.setDialog(builder, bundle);
        Calendar today = Calendar.getInstance();
        mDatePicker = new DatePicker(getActivity());
        // With no stored minimum, the picker keeps its own default lower bound.
        if (bundle.containsKey(KEY_MIN_DATE)) {
            mDatePicker.setMinDate(bundle.getLong(KEY_MIN_DATE));
        }
        // Each missing key falls back to today. The month fallback adds 1 so that the shared -1
        // serves both cases: a stored 12 becomes 11, and today's Calendar.MONTH of 11 becomes 12,
        // then 11.
        mDatePicker.updateDate(bundle.getInt(KEY_DEFAULT_YEAR, today.get(Calendar.YEAR)),
                bundle.getInt(KEY_DEFAULT_MONTH, today.get(Calendar.MONTH) + 1) - 1,
                bundle.getInt(KEY_DEFAULT_DAY, today.get(Calendar.DATE)));
        builder.setView(mDatePicker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            OnDatePickerListener listener = null;
            // The target fragment is tried before the activity, the same order the base
            // getDialogListener uses.
            if (getTargetFragment() instanceof OnDatePickerListener) {
                listener = (OnDatePickerListener) getTargetFragment();
            } else if (getActivity() instanceof OnDatePickerListener) {
                listener = (OnDatePickerListener) getActivity();
            }
            if (listener != null) {
                // getMonth() is 0-based, so 1 is added back; a June pick arrives as 6.
                listener.onReturnBirthDate(mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                        mDatePicker.getDayOfMonth());
            }
        }
        // Runs for every button, so the base still reports the click to its DialogListener; a
        // positive press can therefore reach both listeners.
        super.onClick(dialog, which);
    }
}
