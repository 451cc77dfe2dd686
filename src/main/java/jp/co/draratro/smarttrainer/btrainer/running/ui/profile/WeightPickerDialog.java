/*
 * Number picker dialog for a value with one decimal place. setup() splits the bundle's default
 * value into a whole part and a tenths digit, one for each picker, and doClickEvent() joins them
 * back into a double for action().
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class WeightPickerDialog extends NumberPickerDialog{

	@Override
	protected void doClickEvent(DialogInterface dialog, int which) {

		// natural + decimal
		action(  mPickerNatural.getValue() + mPickerDecimal.getValue() / 10.0);
	}

	@Override
	protected void setup(Bundle args) {

		// Bundle getters return 0 for missing number keys, and the title falls back to the app
		// name when KEY_TITLE is absent.
		mId = args.getInt("KEY_EDIT_ID");

		/* set default value */
		double defaultValue = args.getDouble("KEY_DEFAULT_VALUE");


		String unit = args.getString("KEY_NUMBER_UNIT");
		mTitle 		= args.getString("KEY_TITLE", getResources().getString(R.string.app_name));
		mDescription= args.getString("KEY_DESCRIPTION");

		
		double max = args.getDouble("KEY_VALUE_MAX");
		double min = args.getDouble("KEY_VALUE_MIN");
		// The casts truncate, so a max of 150.9 gives 150, and the tenths picker still allows up
		// to 150.9.
		int n_max = (int)max;
		int n_min = (int)min;
		
		/* natural */
		int natural = (int)defaultValue;
		/* decimal, rounded to absorb floating point error (e.g. 60.3 - 60 = 0.2999...) */
		int decimal = Math.min(9, (int)Math.round((defaultValue - natural) * 10.0));
		
		/* set default value to natural picker */
		
		String[] naturals = new String[n_max - n_min + 1];
		// Label i shows the value i + n_min, so with a min of 20 the labels read "20", "21", and
		// so on.
		for ( int i=0; i < n_max - n_min + 1; i++ ) {
			naturals[i] = String.valueOf( i + n_min );
		}
		mPickerNatural.setMaxValue(n_max);								
		mPickerNatural.setMinValue(n_min);								
		mPickerNatural.setDisplayedValues( naturals );			
		mPickerNatural.setValue(natural);


		
		/* set default value to decimal picker */
		String[] decimals = new String[10];
		for ( int i=0; i < 10; i++ ) {
			decimals[i] = String.valueOf( i );
		}
		mPickerDecimal.setMaxValue(9);								
		mPickerDecimal.setMinValue(0);
		mPickerDecimal.setDisplayedValues( decimals );
		mPickerDecimal.setValue(decimal);
		
		/* set decimal separator */
		mTextViewPoint.setText(TextFormat.decimalSeparator());		


		/* set unit label */
		mTextViewUnit.setText(unit);
	}
}
