/*
 * Shows a dialog for picking a number with one or two NumberPickers, configured through the
 * fragment's argument Bundle that the setters fill. setDialog inflates the layout and calls setup,
 * which chooses a mode. With interval 1 and no "-" item, one picker holds the whole part and a
 * second holds the tenths digit. Otherwise a single picker lists labels from min to max in steps
 * of interval, optionally headed by "-". The positive button runs doClickEvent, which turns picker
 * indices back into a value that action reports through OnNumberPickerListener, while the negative
 * button reports a cancel the same way.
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
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class NumberPickerDialog extends JogCommonDialogFragment {

    /**
     * Keys into the argument Bundle; setup reads them, and doClickEvent rereads min, interval and
     * the none flag when it returns a value.
     */
    public static final String KEY_EDIT_ID = "KEY_EDIT_ID";
    public static final String KEY_DEFAULT_VALUE = "KEY_DEFAULT_VALUE";
    public static final String KEY_VALUE_MAX = "KEY_VALUE_MAX";
    public static final String KEY_VALUE_MIN = "KEY_VALUE_MIN";
    public static final String KEY_VALUE_INTERVAL = "KEY_VALUE_INTERVAL";
    public static final String KEY_NUMBER_UNIT = "KEY_NUMBER_UNIT";         // ex. quantity kg
    public static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_NUMBER_TYPE = "KEY_NUMBER_TYPE";      // NATURAL_NUMBER or DECIMAL_NUMBER
    public static final String KEY_NUMBER_POINT = "KEY_NUMBER_POINT";       // ":" or "."
    public static final String KEY_SET_NONE_ITEM = "KEY_SET_NONE_ITEM";      // "-" item add true, else (Default) false
    /**
     * Values for KEY_NUMBER_TYPE; setup treats an unset type as DECIMAL_NUMBER.
     */
    public static final int NATURAL_NUMBER = 0;
    public static final int DECIMAL_NUMBER = 1;

    protected TextView mTextViewPoint;
    protected TextView mTextViewUnit;
    protected NumberPicker mPickerNatural;
    protected NumberPicker mPickerDecimal;
    protected String mTitle;
    protected String mDescription;
    protected int mId;

    /**
     * The arguments are created here so the setters can write into getArguments() at once. The
     * interval defaults to 1, which selects the two-picker mode unless it is changed.
     */
    public NumberPickerDialog() {
        Bundle args = new Bundle();
        args.putInt(KEY_VALUE_INTERVAL, 1);
        setArguments(args);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle bundle) {
        super.setDialog(builder, bundle);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_number_picker, null, false);
        mTextViewPoint = (TextView) layout.findViewById(R.id.textViewNumberPoint);
        mTextViewUnit = (TextView) layout.findViewById(R.id.textViewNumberUnit);

        mPickerNatural = (NumberPicker) layout.findViewById(R.id.numberPickerNatural);
        mPickerDecimal = (NumberPicker) layout.findViewById(R.id.numberPickerDecimal);

        // The view is attached and configured only when a bundle is passed; otherwise the builder
        // gets no custom view.
        if (bundle != null) {
            builder.setView(layout);
            setup(bundle);
        }
    }

    protected void setup(Bundle bundle) {

        // Numeric keys that were never set read as 0, so min, max and the default value all start
        // at 0.
        mId = bundle.getInt(KEY_EDIT_ID);
        double initValue = bundle.getDouble(KEY_DEFAULT_VALUE);
        String unit = bundle.getString(KEY_NUMBER_UNIT);
        // The title falls back to the app name when no KEY_TITLE was given.
        mTitle = bundle.getString(KEY_TITLE, getResources().getString(R.string.app_name));
        mDescription = bundle.getString(KEY_DESCRIPTION);
        double maxValue = bundle.getDouble(KEY_VALUE_MAX);
        double minValue = bundle.getDouble(KEY_VALUE_MIN);
        int interval = bundle.getInt(KEY_VALUE_INTERVAL);
        int type = bundle.getInt(KEY_NUMBER_TYPE, DECIMAL_NUMBER);
        boolean setNoneItem = bundle.getBoolean(KEY_SET_NONE_ITEM, false);

        // Two-picker mode, with the whole part and the tenths digit. For example, min 30, max 150
        // and default 65.5 give a natural picker of 30..150 set at 65 and a decimal picker of
        // 0..9.
        if (interval == 1 && setNoneItem == false) {
            int maxNatural = (int) maxValue;
            int minNatural = (int) minValue;

            mPickerNatural.setMaxValue(maxNatural);
            mPickerDecimal.setMaxValue(9);

            mPickerNatural.setMinValue(minNatural);
            mPickerDecimal.setMinValue(0);

            mPickerNatural.setValue((int) initValue);
            // The tenths digit is the default times ten minus ten times its whole part; for 65.5
            // that is 655 - 650 = 5.
            mPickerDecimal.setValue((int) (initValue * 10) - (10 * ((int) initValue)));

            if (type == NATURAL_NUMBER) {
                mTextViewPoint.setVisibility(View.GONE);
                mPickerDecimal.setVisibility(View.GONE);
                // Natural mode hides the decimal picker and zeroes it, so doClickEvent adds
                // nothing after the point.
                mPickerDecimal.setValue(0);
            } else {
                // The separator text defaults to "." when KEY_NUMBER_POINT is unset.
                String pointString = bundle.getString(KEY_NUMBER_POINT, ".");
                mTextViewPoint.setText(pointString);
            }
        } else {
            // range
            int rangeLength = (int) ((maxValue - minValue) / interval) + 1;
            // rangeLength counts the stepped values from min through max inclusive; min 0, max 100
            // and interval 10 give 11 values.
            if (setNoneItem) {
                // display data
                String[] valuesNone = new String[rangeLength + 1];
                // Index 0 is reserved for "-", which shifts every real value up by one picker
                // index.
                valuesNone[0] = "-";

                // Labels are whole numbers in NATURAL_NUMBER mode and decimals otherwise.
                if (type == NATURAL_NUMBER) {
                    for (int i = 0; i < rangeLength; i++) {
                        valuesNone[i + 1] = String.valueOf((int) (minValue + i * interval));
                    }
                } else {
                    for (int i = 0; i < rangeLength; i++) {
                        valuesNone[i + 1] = String.valueOf(minValue + i * interval);
                    }
                }

                // The max equals rangeLength because of the extra "-" entry, giving rangeLength +
                // 1 positions to match valuesNone.
                mPickerNatural.setMaxValue(rangeLength);
                mPickerNatural.setMinValue(0);
                mPickerNatural.setDisplayedValues(valuesNone);
                // The default maps to its index plus one for the "-" slot; min 10, interval 5 and
                // default 20 give 2 + 1 = 3. A negative result is clamped to 0: default 0 gives -2
                // + 1 = -1, so "-" is shown.
                int index = (int) ((initValue - minValue) / interval) + 1;
                if (index < 0) {
                    index = 0;
                }
                mPickerNatural.setValue(index);
            } else {
                // display data
                String[] values = new String[rangeLength];

                if (type == NATURAL_NUMBER) {
                    for (int i = 0; i < rangeLength; i++) {
                        values[i] = String.valueOf((int) (minValue + i * interval));
                    }
                } else {
                    for (int i = 0; i < rangeLength; i++) {
                        values[i] = String.valueOf(minValue + i * interval);
                    }
                }

                // Without "-", indices run from 0 to rangeLength - 1, and the start index is
                // (default - min) / interval, truncated.
                mPickerNatural.setMaxValue(rangeLength - 1);
                mPickerNatural.setMinValue(0);
                mPickerNatural.setValue((int) ((initValue - minValue) / interval));
                mPickerNatural.setDisplayedValues(values);
            }

            // Range mode uses only the first picker, so the separator and the tenths picker are
            // hidden.
            mTextViewPoint.setVisibility(View.GONE);
            mPickerDecimal.setVisibility(View.GONE);

        }

        // The unit label is set in every mode.
        mTextViewUnit.setText(unit);

    }

    /**
     * Rebuilds the picked value from the picker indices, reading the arguments again and following
     * the same three modes as setup.
     */
    protected void doClickEvent(DialogInterface dialog, int which) {

        double minValue = getArguments().getDouble(KEY_VALUE_MIN);
        int interval = getArguments().getInt(KEY_VALUE_INTERVAL);
        boolean setNoneItem = getArguments().getBoolean(KEY_SET_NONE_ITEM, false);

        if (!setNoneItem) {
            if (interval != 1) {
                // Range mode adds index times interval to min; min 10, interval 5 and index 3 give
                // 25.
                action(minValue + interval * mPickerNatural.getValue());
            } else {
                // Two-picker mode adds the whole value and the tenths, so 65 and 5 give 65.5.
                action((double) mPickerNatural.getValue()
                        + (double) mPickerDecimal.getValue() / (double) 10);
            }
        } else {
            // "-" is at index 0
            if (mPickerNatural.getValue() == 0) {
                // The "-" entry is reported as the value 0.
                action(0);
            } else {
                // Subtracting one undoes the "-" offset; min 10, interval 5 and index 3 give 20.
                action(minValue + interval * ((double) mPickerNatural.getValue() - (double) 1)
                        + (double) mPickerDecimal.getValue() / (double) 10);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons act; any other button is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                doClickEvent(dialog, which);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 選択された値をリスナーに通知する
     *
     * @param number 選択された値
     */
    public void action(double number) {
        // The target fragment comes first: if it is set and implements the listener, the activity
        // is not notified. A target that does not implement it is logged, and the activity is
        // tried next.
        try {
            getTargetFragment();
            OnNumberPickerListener l = (OnNumberPickerListener) getTargetFragment();
            if (l != null) {
                l.onReturnPickedValue(getTag(), number);
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }

        try {
            OnNumberPickerListener l = (OnNumberPickerListener) getActivity();

            // An activity that does not implement the listener only produces a log entry, and
            // nobody receives the value.
            if (l != null) {
                l.onReturnPickedValue(getTag(), number);
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Uses the same target-fragment-then-activity lookup as action, but calls onCancel.
     */
    public void cancel() {
        try {
            OnNumberPickerListener l = (OnNumberPickerListener) getTargetFragment();
            if (l != null) {
                l.onCancel();
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }

        try {
            OnNumberPickerListener l = (OnNumberPickerListener) getActivity();

            if (l != null) {
                l.onCancel();
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }
    // region setter

    /**
     * 基準値を設定する
     *
     * @param value 基準値
     */
    public void setDefaultValue(double value) {
        // The setters only write into the argument Bundle; the pickers read these values when
        // setup runs.
        getArguments().putDouble(KEY_DEFAULT_VALUE, value);
    }

    /**
     * 最大値を設定する
     *
     * @param max 最大値
     */
    public void setMax(double max) {
        getArguments().putDouble(KEY_VALUE_MAX, max);
    }

    /**
     * 最小値を設定する
     *
     * @param min 最小値
     */
    public void setMin(double min) {
        getArguments().putDouble(KEY_VALUE_MIN, min);
    }

    /**
     * 範囲の間隔を設定する
     *
     * @param interval 範囲
     */
    public void setInterval(int interval) {
        // Any value other than 1 switches setup to the single-picker range mode.
        getArguments().putInt(KEY_VALUE_INTERVAL, interval);
    }

    /**
     * 整数のみ設定することが出来るようにするか。
     *
     * @param type NATURAL_NUMBERモードか DECIMAL_NUMBERモードかどうか。
     *             NATURAL_NUMBER : 整数のみ
     *             DECIMAL_NUMBER : 0.0まで整数含めて
     */
    public void setNumberMode(int type) {
        getArguments().putInt(KEY_NUMBER_TYPE, type);
    }

    /**
     * 小数点に使用する文字を設定する
     *
     * @param point 小数点の文字
     */
    public void setNumberPointString(String point) {
        getArguments().putString(KEY_NUMBER_POINT, point);
    }

    /**
     * 単位に使用する文字を設定する
     *
     * @param unit 単位
     */
    public void setNumberUnitString(String unit) {
        getArguments().putString(KEY_NUMBER_UNIT, unit);
    }

    /**
     * ナンバーピッカーの最小値に「-」を追加するかどうか。
     *
     * @param none
     *          true : 「-」を追加する。
     *          false : 追加しない。
     */
    public void setNone(boolean none) {
        getArguments().putBoolean(KEY_SET_NONE_ITEM, none);
    }

    /**
     * Dialogのイベントのリスナー
     *
     *
     */
    public interface OnNumberPickerListener {
        /**
         * 決定が押された。
         *
         * @param tag   ダイアログのタグ
         * @param number 選択された数値
         */
        void onReturnPickedValue(String tag, double number);

        /**
         * キャンセルが押された
         *
         */
        void onCancel();
    }
}
