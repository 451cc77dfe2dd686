/*
 * Pairs a numeric value with the string a picker shows for it; the double constructor formats via
 * TextFormat, the int one uses plain decimal text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker;

import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class NumberPickerItem {
    String mStrNumber;
    double mNumber;

    public NumberPickerItem(double number) {
        mNumber = number;
        mStrNumber = TextFormat.formatNumber(number, 1, false);
    }

    public NumberPickerItem(double number, String strNumber) {
        mNumber = number;
        mStrNumber = strNumber;
    }

    public NumberPickerItem(int number) {
        mNumber = number;
        mStrNumber = String.valueOf(number);
    }

    public double getNumber() {
        return mNumber;
    }

    public String getStrNumber() {
        return mStrNumber;
    }

    public void setNumber(double number) {
        // Setters are independent: changing the number does not update the display string.
        mNumber = number;
    }

    public void setStrNumber(String strNumber) {
        mStrNumber = strNumber;
    }
}
