/*
 * Edits a distance with two NumberPickers, one for the whole part from 0 to 99 and one for
 * hundredths from 00 to 99, in the user's length unit. setup splits the default in meters into the
 * two picker values. doClickEvent joins them again and hands the result in meters to the inherited
 * action.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.DistanceSettingDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class TotalDistanceEditDialogFragment extends DistanceSettingDialogFragment {
    @Override
    protected void doClickEvent(final DialogInterface dialog, final int id) {
        // For example, in kilometers pickers at 5 and 43 give 5.43 km, which is passed on as 5,430
        // m.
        double d = this.mPickerNatural.getValue();
        d += this.mPickerDecimal.getValue() / 100.0;
        if (UnitConverter.getLengthUnit(this.getActivity()) == DistanceUnit.mile) {
            // In miles the joined value is converted back with milesToMeters.
            final double meters = UnitConverter.milesToMeters(d);
            this.action(meters);
        } else {
            this.action(d * 1000.0);
        }
    }

    @Override
    protected void setup(final Bundle args) {
        final double defaultValue = args.getDouble("KEY_DEFAULT_VALUE");
        int value;
        int valueDecimal;
        if (UnitConverter.getLengthUnit(this.getActivity()) == DistanceUnit.mile) {
            final double pickerMiles = UnitConverter.metersToMiles(defaultValue);
            value = (int) pickerMiles;
            final double hundredths = (pickerMiles - value + 0.005) * 100.0;
            valueDecimal = (int) hundredths;
        } else {
            final double pickerKm = defaultValue / 1000.0;
            value = (int) pickerKm;
            final double hundredths = (pickerKm - value + 0.005) * 100.0;
            valueDecimal = (int) hundredths;
        }
        // Rounding can reach 100 hundredths. For example, 5,996 m gives 5 and 100.1, which becomes
        // 6 and 0.
        if (100 <= valueDecimal) {
            value += 1;
            valueDecimal -= 100;
        }
        // Values of 100 whole units or more open at 99.99, the pickers' maximum.
        if (99 < value) {
            value = 99;
            valueDecimal = 99;
        }
        this.mTextViewPoint.setText(TextFormat.decimalSeparator());
        this.mTextViewUnit.setText(UnitConverter.getLengthUnitLabel(this.getActivity()));
        // Whole numbers are padded with a space and hundredths with a zero, so 5 shows as " 5" and
        // as "05".
        final String[] valueDisplay = new String[100];
        for (int n = 0; n <= 99; ++n) {
            valueDisplay[n] = String.format(LocaleUtil.getLocale(), "%2d", new Object[] { Integer.valueOf(n) });
        }
        this.mPickerNatural.setMaxValue(99);
        this.mPickerNatural.setMinValue(0);
        this.mPickerNatural.setDisplayedValues(valueDisplay);
        this.mPickerNatural.setValue(value);
        final String[] valueDecimalDisplay = new String[100];
        for (int n2 = 0; n2 <= 99; ++n2) {
            valueDecimalDisplay[n2] = String.format(LocaleUtil.getLocale(), "%02d", new Object[] { Integer.valueOf(n2) });
        }
        this.mPickerDecimal.setMaxValue(99);
        this.mPickerDecimal.setMinValue(0);
        this.mPickerDecimal.setDisplayedValues(valueDecimalDisplay);
        this.mPickerDecimal.setValue(valueDecimal);
    }
}
