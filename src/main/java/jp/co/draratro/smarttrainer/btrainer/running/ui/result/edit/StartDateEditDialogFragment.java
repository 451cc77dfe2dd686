/*
 * Shows a spinner DatePicker that replaces the year, month and day of a given start time and keeps
 * its time of day. The new epoch time goes to OnDateTimePickedListener together with the
 * fragment's tag. setStartTime stores the start time in the arguments before show, and both
 * setDialog and onClick read it back from there. The listener is the attaching activity if it
 * implements the interface, and it is cleared on detach.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class StartDateEditDialogFragment extends JogCommonDialogFragment {
    public static final String KEY_START_TIME = "ARG_START_TIME";
    StartDateEditDialogFragment.OnDateTimePickedListener mListener;
    DatePicker mDatePicker;

    /**
     * Bundle.getLong returns 0 if setStartTime was never called.
     */
    public long getStartTime() {
        return this.getArguments().getLong(KEY_START_TIME);
    }

    @Override
    public void onAttachActivity(final Activity activity) {
        super.onAttachActivity(activity);
        if (this.mListener == null) {
            if (activity instanceof StartDateEditDialogFragment.OnDateTimePickedListener) {
                this.mListener = (StartDateEditDialogFragment.OnDateTimePickedListener) activity;
            }
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The result starts from the stored start time, so hour, minute, second and millisecond
        // stay as they were. For example, day 10 at 07:30 with day 5 picked gives day 5 at 07:30.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // With no listener, the positive button does nothing.
                if (this.mListener != null) {
                    final Calendar calendarStartDate = Calendar.getInstance();
                    calendarStartDate.setTimeInMillis(this.getStartTime());
                    final int year = this.mDatePicker.getYear();
                    final int month = this.mDatePicker.getMonth();
                    final int day = this.mDatePicker.getDayOfMonth();
                    // The month is zero-based, as DatePicker returns it.
                    calendarStartDate.set(Calendar.YEAR, year);
                    calendarStartDate.set(Calendar.MONTH, month);
                    calendarStartDate.set(Calendar.DAY_OF_MONTH, day);
                    this.mListener.onDateTimePicked(this.getTag(), calendarStartDate.getTimeInMillis());
                }
                break;
            }
            // Buttons other than positive are left to the base dialog.
            default: {
                super.onClick(dialog, which);
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        // Once detached, no callback reaches the old activity.
        this.mListener = null;
        super.onDetach();
    }

    @Override
    protected void setDialog(final AlertDialog.Builder builder, final Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        this.mDatePicker = new DatePicker(this.getActivity());
        final Calendar calendarMinDate = Calendar.getInstance();
        // set(2000, 0, 1) changes only the date, so the minimum is the current time of day on that
        // date.
        calendarMinDate.set(2000, 0, 1);
        this.mDatePicker.setMinDate(calendarMinDate.getTimeInMillis());
        final Calendar calendarMaxDate = Calendar.getInstance();
        // The maximum is the current moment, so days in the future can't be picked.
        this.mDatePicker.setMaxDate(calendarMaxDate.getTimeInMillis());
        final long startTime = this.getStartTime();
        final Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.setTimeInMillis(startTime);
        // The picker opens on the stored start day.
        this.mDatePicker.init(calendarStartDate.get(Calendar.YEAR), calendarStartDate.get(Calendar.MONTH), calendarStartDate.get(Calendar.DAY_OF_MONTH), null);
        this.mDatePicker.setCalendarViewShown(false);
        if (savedInstanceState != null) {
            builder.setView(this.mDatePicker);
        }
    }

    /**
     * Must be called before the dialog is built, because setDialog and onClick read the start time
     * from the arguments.
     */
    public void setStartTime(long startTime) {
        this.getArguments().putLong(KEY_START_TIME, startTime);
    }

    public interface OnDateTimePickedListener {
        void onDateTimePicked(final String tag, final long startTime);
    }
}
