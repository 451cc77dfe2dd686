/*
 * Shows a TimePicker that replaces the hour and minute of a given start time and keeps its date.
 * The result goes to OnDateTimePickedListener as epoch milliseconds with the fragment's tag. The
 * picker uses 12- or 24-hour display as the system setting says. Both reading and writing branch
 * at API 23, where getHour, getMinute, setHour and setMinute replace the older current-hour and
 * current-minute methods. The start time is kept in the arguments and the listener is the
 * attaching activity, as in the date dialog.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class StartTimeEditDialogFragment extends JogCommonDialogFragment {
    public static final String KEY_START_TIME = "ARG_START_TIME";
    StartTimeEditDialogFragment.OnDateTimePickedListener mListener;
    TimePicker mTimePicker;

    private boolean is24HourViewOnSystem() {
        // Reads the system "time_12_24" setting. When it is unset (null) the display is 24-hour;
        // any value other than "12" also gives 24-hour.
        final String timeFormat = Settings.System.getString(this.getActivity().getContentResolver(), "time_12_24");
        boolean is24Hour;
        if (timeFormat == null) {
            is24Hour = true;
        } else {
            is24Hour = !timeFormat.equals("12");
        }
        return is24Hour;
    }

    /**
     * Returns 0 if no start time was stored.
     */
    public long getStartTime() {
        return this.getArguments().getLong(KEY_START_TIME);
    }

    @Override
    public void onAttachActivity(final Activity activity) {
        super.onAttachActivity(activity);
        if (this.mListener == null) {
            if (activity instanceof StartTimeEditDialogFragment.OnDateTimePickedListener) {
                this.mListener = (StartTimeEditDialogFragment.OnDateTimePickedListener) activity;
            }
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                if (this.mListener != null) {
                    final Calendar calendarStartDate = Calendar.getInstance();
                    calendarStartDate.setTimeInMillis(this.getStartTime());
                    final int year = calendarStartDate.get(Calendar.YEAR);
                    final int month = calendarStartDate.get(Calendar.MONTH);
                    final int day = calendarStartDate.get(Calendar.DATE);
                    // On API levels below 23 only the older getters exist.
                    if (Build.VERSION.SDK_INT < 23) {
                        final int hour = this.mTimePicker.getCurrentHour().intValue();
                        final int min = this.mTimePicker.getCurrentMinute().intValue();
                        calendarStartDate.set(Calendar.HOUR_OF_DAY, hour);
                        calendarStartDate.set(Calendar.MINUTE, min);
                    } else {
                        final int hour = this.mTimePicker.getHour();
                        final int min = this.mTimePicker.getMinute();
                        calendarStartDate.set(Calendar.HOUR_OF_DAY, hour);
                        calendarStartDate.set(Calendar.MINUTE, min);
                    }
                    this.mListener.onDateTimePicked(this.getTag(), calendarStartDate.getTimeInMillis());
                }
                break;
            }
            default: {
                super.onClick(dialog, which);
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        this.mListener = null;
        super.onDetach();
    }

    @Override
    protected void setDialog(final AlertDialog.Builder builder, final Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        Calendar.getInstance();
        final long startTime = this.getStartTime();
        final Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.setTimeInMillis(startTime);
        this.mTimePicker = new TimePicker(this.getActivity());
        this.mTimePicker.setIs24HourView(this.is24HourViewOnSystem());
        if (Build.VERSION.SDK_INT < 23) {
            this.mTimePicker.setCurrentHour(calendarStartDate.get(Calendar.HOUR_OF_DAY));
            this.mTimePicker.setCurrentMinute(calendarStartDate.get(Calendar.MINUTE));
        } else {
            this.mTimePicker.setHour(calendarStartDate.get(Calendar.HOUR_OF_DAY));
            this.mTimePicker.setMinute(calendarStartDate.get(Calendar.MINUTE));
        }
        builder.setView(this.mTimePicker);
    }

    /**
     * Must be called before the dialog is built, because both setDialog and onClick read this
     * value.
     */
    public void setStartTime(final long startTime) {
        this.getArguments().putLong(KEY_START_TIME, startTime);
    }

    public interface OnDateTimePickedListener {
        void onDateTimePicked(final String tag, final long startTime);
    }
}
