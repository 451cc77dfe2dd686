/*
 * Shows a dialog for picking a height in feet and inches and returns the pick as decimal feet.
 * setDialog inflates the shared number-picker layout and, when it is given a bundle, calls setup
 * to fill the list from 4' 0" to 8' 0" and preselect the entry nearest the default. The OK and
 * Cancel buttons go through onClick to action or cancel. Those send the result to the target
 * fragment if it implements OnFeetPickerListener, otherwise to the hosting activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class FeetPickerDialogFragment extends JogCommonDialogFragment {

    public static final String KEY_EDIT_ID = "KEY_EDIT_ID";

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
    public static final String KEY_NUMBER_POINT = "KEY_NUMBER_POINT";
    public static final String KEY_NUMBER_UNIT = "KEY_NUMBER_UNIT";

    public static final String KEY_FEET_MIN = "KEY_FEET_MIN";
    public static final String KEY_FEET_MAX = "KEY_FEET_MAX";
    public static final String KEY_DEFAULT_VALUE = "KEY_DEFAULT_VALUE";
    public static final String KEY_VALUE_INTERVAL = "KEY_VALUE_INTERVAL";

    TextView mTextViewPoint;
    TextView mTextViewUnit;

    NumberPicker mPickerNatural, mPickerDecimal;

    int mId;

    /**
     * Tries the target fragment first. A null target falls through to the activity, and so does a
     * target of the wrong type, after its ClassCastException is logged. If neither is a listener,
     * the value is dropped silently.
     */
    public void action(double value) {
        try {
            OnFeetPickerListener listener = (OnFeetPickerListener)getTargetFragment();
            if(listener != null) {
                listener.onReturnPickedValue(getTag(), value);
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        try {
            OnFeetPickerListener listener = (OnFeetPickerListener)getActivity();
            if(listener != null) {
                listener.onReturnPickedValue(getTag(), value);
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Routes the cancel the same way as action: target fragment first, then the activity.
     */
    public void cancel() {
        try {
            OnFeetPickerListener listener = (OnFeetPickerListener)getTargetFragment();
            if(listener != null) {
                listener.onCancel();
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        try {
            OnFeetPickerListener listener = (OnFeetPickerListener)getActivity();
            if(listener != null) {
                listener.onCancel();
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Returns 5.0 feet when no default has been stored.
     */
    public double getDefaultValue() {
        return getArguments().getDouble(KEY_DEFAULT_VALUE, 5.0d);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Each picker index is one inch above HEIGHT_FT_MIN. For example, index 14 (shown
                // as 5'  2") gives 4 + 14/12 ≈ 5.1667 feet.
                action(
                        ProfileConst.HEIGHT_FT_MIN // = initial feet
                        + 1d / 12d // one inch in feet
                        * mPickerNatural.getValue()
                        );
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Writes into the arguments bundle that the constructor creates, so it can be called before
     * the dialog is shown.
     */
    public void setDefaultValue(double value) {
        getArguments().putDouble(KEY_DEFAULT_VALUE, value);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle bundle) {
        super.setDialog(builder, bundle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_number_picker, null, false);

        mTextViewPoint = (TextView)view.findViewById(R.id.textViewNumberPoint);
        mTextViewUnit  = (TextView)view.findViewById(R.id.textViewNumberUnit);

        mPickerNatural = (NumberPicker)view.findViewById(R.id.numberPickerNatural);
        mPickerDecimal = (NumberPicker)view.findViewById(R.id.numberPickerDecimal);

        // The view is attached and filled only when a bundle is passed. Otherwise the pickers are
        // looked up but never configured.
        if(bundle != null) {
            builder.setView(view);
            setup(bundle);
        }
    }

    public void setNumberPointString(String point) {
        getArguments().putString(KEY_NUMBER_POINT, point);
    }

    private void setup(Bundle bundle) {

        mId = bundle.getInt(KEY_EDIT_ID);
        bundle.getDouble(KEY_DEFAULT_VALUE);

        double defaultValue = getDefaultValue();

        // unit
        String unit = bundle.getString(KEY_NUMBER_UNIT);

        // 4' 0" to 7' 11" in one-inch steps, plus 8' 0"
        String[] strNumbers = new String[(8 - 4) * 12 + 1];

        int index = 0;
        for (int ft = 4; ft < 8; ft++) {
            for (int inch = 0; inch < 12; inch++) {
                // %2d pads single-digit inches to two characters, so entries line up in the wheel.
                strNumbers[index] = String.format(LocaleUtil.getLocale(), "%d' %2d\"", ft, inch);
                index++;
            }
        }
        // The last slot, index 48, holds the 8' 0" maximum, which the loops do not produce.
        strNumbers[strNumbers.length - 1] = String.format(LocaleUtil.getLocale(), "%d' %2d\"", 8, 0);

        mPickerNatural.setMinValue(0);
        mPickerNatural.setMaxValue(strNumbers.length - 1);
        mPickerNatural.setDisplayedValues(strNumbers);
        // Converts feet to an inch index and truncates. For example, a default of 5.0 gives (5 −
        // 4) × 12 = 12, which is "5'  0"". A default of 5.99 gives 23.88, which becomes index 23.
        mPickerNatural.setValue((int)((defaultValue - ProfileConst.HEIGHT_FT_MIN) * 12));

        // The layout's decimal picker and separator are hidden because the inch list already
        // covers the fraction.
        mTextViewPoint.setVisibility(View.GONE);
        mPickerDecimal.setVisibility(View.GONE);

        // setup unit string
        mTextViewUnit.setText(unit);
    }

    /**
     * Creates the arguments bundle up front so that getArguments() is non-null for the setters and
     * getDefaultValue.
     */
    public FeetPickerDialogFragment() {
        super();
        Bundle b = new Bundle();
        b.putInt(KEY_VALUE_INTERVAL, 1);
        setArguments(b);
    }

    /**
     * Implemented by the target fragment or the activity that receives the picked value, together
     * with the dialog's tag.
     */
    public interface OnFeetPickerListener {

        public void onReturnPickedValue(String tag, double newValue);

        public void onCancel();
    }
}
