/*
 * Lets the user pick an hour and a minute with two NumberPickers placed in an AlertDialog, then
 * reports the choice or a cancel to a listener. The setters store the hour range, the minute step
 * and the defaults in the arguments bundle. setDialog reads them to configure the pickers, and
 * onClick turns the picker positions back into hours and minutes. The listener is looked up on the
 * target fragment first, then on the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class TimePickerDialog extends JogCommonDialogFragment {
    
    public static final String KEY_HOUR_MAX = "KEY_HOUR_MAX";
    public static final String KEY_HOUR_MIN = "KEY_HOUR_MIN";
    public static final String KEY_MINUTES_INTERVAL = "KEY_MINUTES_INTERVAL";
    public static final String KEY_DEFAULT_HOURS = "KEY_DEFAULT_HOURS";
    public static final String KEY_DEFAULT_MINUTES = "KEY_DEFAULT_MINUTES";
    
    /**
     * interface class
     */
    public interface OnTimePickerListener {
        void onReturnTime(String dialogTag, int hours, int minutes);        
        void onCancel();
    }

    NumberPicker hourPicker;
    NumberPicker minutePicker;
    TextView mTextViewPoint;
    TextView mTextViewUnit;
    
    public void action(String tag, int hours, int minutes) {
        try {
            // A target fragment that does not implement the listener makes this cast throw, and
            // the exception is logged. Both a null target and a failed cast fall through to the
            // activity check.
            OnTimePickerListener listener = (OnTimePickerListener) getTargetFragment();
            if (listener != null) {
                listener.onReturnTime(tag, hours, minutes);
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        // Because of the instanceof check, an activity that is not a listener is skipped without
        // an exception, so the result can be dropped.
        if (getActivity()!=null && getActivity() instanceof OnTimePickerListener) {
        	OnTimePickerListener listener = (OnTimePickerListener) getActivity();
        	if (listener!=null) {
        		listener.onReturnTime(tag, hours, minutes);
        	}
        }
    }
    
    public void cancel() {
        try {
            OnTimePickerListener listener = (OnTimePickerListener) getTargetFragment();
            if (listener != null) {
                listener.onCancel();
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        if (getActivity()!=null && getActivity() instanceof OnTimePickerListener) {
        	OnTimePickerListener listener = (OnTimePickerListener) getActivity();
        	if (listener!=null) {
        		listener.onCancel();
        	}
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                Bundle bundle = getArguments();
                // The minute picker holds a step index, so it is scaled back to minutes: with
                // interval 15 and index 2, the reported minutes are 30.
                int interval = bundle.getInt(KEY_MINUTES_INTERVAL, 1);
                // Hours are reported as the raw hourPicker value.
                action(getTag(), hourPicker.getValue(), (interval * minutePicker.getValue()));
                break;
                
            case AlertDialog.BUTTON_NEGATIVE:
                cancel();
                break;
            
            default:
                // do nothing
                break;
        }
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle bundle) {
        super.setDialog(builder, bundle);
        
        View view = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_number_picker, null, false);
        
        mTextViewPoint = (TextView) view.findViewById(R.id.textViewNumberPoint);
        mTextViewUnit = (TextView) view.findViewById(R.id.textViewNumberUnit);
        
        hourPicker = (NumberPicker) view.findViewById(R.id.numberPickerNatural);
        minutePicker = (NumberPicker) view.findViewById(R.id.numberPickerDecimal);
        
        if (bundle != null) {
            // Ten labels starting at the hour minimum are formatted in the app locale rather than the default locale.
            int hourMin = bundle.getInt(KEY_HOUR_MIN, 0);
            // Label i shows i + hourMin, and the picker's range also starts at hourMin, so each
            // displayed label equals the raw value. With min 1 and max 5 the wheel shows 1 to 5
            // and returns 3 when 3 is chosen. The array has a fixed length of ten, so max minus
            // min must stay below ten, because NumberPicker rejects a displayed-values array
            // shorter than its range.
            String[] hourLabels = new String[10];
            for (int i=0; i<hourLabels.length; i++ ) {
                hourLabels[i] = String.format(LocaleUtil.getLocale(), "%d", i + hourMin);
            }
            // When neither hour setter was called, the defaults give a range of 0 to 1.
            hourPicker.setMaxValue(bundle.getInt(KEY_HOUR_MAX, 1));
            hourPicker.setMinValue(bundle.getInt(KEY_HOUR_MIN, 0));
            hourPicker.setDisplayedValues(hourLabels);
            hourPicker.setValue(bundle.getInt(KEY_DEFAULT_HOURS, 0));
            int interval = bundle.getInt(KEY_MINUTES_INTERVAL, 1);
            // There is one label per step in an hour. Interval 15 gives 60/15 = 4 labels (00, 15,
            // 30, 45) and picker values 0 to 3. The interval must lie between 1 and 60: zero
            // throws ArithmeticException, and anything above 60 leaves no labels.
            String[] minuteLabels = new String[(60/interval)];
            for (int i=0; i<minuteLabels.length; i++ ) {
                minuteLabels[i] = String.format(LocaleUtil.getLocale(), "%02d", (i*interval));
            }
            minutePicker.setMaxValue((minuteLabels.length - 1));
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(minuteLabels);
            // The default minutes become a step index through integer division, so 40 with
            // interval 15 becomes index 2 and shows 30.
            minutePicker.setValue(bundle.getInt(KEY_DEFAULT_MINUTES, 0) / interval);
            mTextViewPoint.setText(":");
            mTextViewUnit.setText(":00");

            builder.setView(view);
        }
    }
    
    public void setHourMin(int min) {
        Bundle bundle = getArguments();
        bundle.putInt(KEY_HOUR_MIN, min);
    }
    
    public void setHourMax(int max) {
        Bundle bundle = getArguments();
        bundle.putInt(KEY_HOUR_MAX, max);
    }
    
    public void setMinInterval(int interval) {
        Bundle bundle = getArguments();
        bundle.putInt(KEY_MINUTES_INTERVAL, interval);
    }
    
    /**
     * The minutes here are real minutes, not a step index; setDialog divides them by the interval
     * before selecting them.
     */
    public void setDefault(int hours, int minutes) {
        Bundle bundle = getArguments();
        bundle.putInt(KEY_DEFAULT_HOURS, hours);
        bundle.putInt(KEY_DEFAULT_MINUTES, minutes);
    }
}
