/*
 * Builds a number picker dialog for a distance goal. setup hides the decimal picker and fills the
 * whole-number picker with labels from 0 upward, in steps of 1, or 0.5 when the length unit is
 * miles. doClickEvent maps the chosen index back to a distance and passes it to action.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 *
 * 距離を設定するためのダイアログです。
 *
 *
 */
public class DistanceSettingDialogFragment extends NumberPickerDialog {

    /** 最大距離を保持します。 */
    double mMax;

    /** 最小距離を保持します。 */
    double mMin;

    /** 1目盛りの増減量を保持します。 */
    double mInterval;

    /** コンストラクタです。*/
    public DistanceSettingDialogFragment() {
        super();

        Bundle b = new Bundle();
        setArguments(b);
    }

    /**
     * 確定ボタンを押下する
     */
    @Override
    protected void doClickEvent(final DialogInterface dialog, final int which) {
        // Turns the picker index back into a distance; e.g. index 7 in miles gives 0 + 7 * 0.5 =
        // 3.5.
        this.action(mMin + (this.mPickerNatural.getValue() * mInterval));
    }

    /**
     * ダイアログの初期設定をします。
     *
     * @param defaultBundle 初期値を持つバンドル
     */
    @Override
    protected void setup(final Bundle defaultBundle) {

        mTextViewPoint.setVisibility(View.GONE);
        mPickerDecimal.setVisibility(View.GONE);

        // デフォルト値の取得
        double defaultValue = defaultBundle.getDouble("KEY_DEFAULT_VALUE", 5*1000) / 1000.0;
        defaultBundle.getString("KEY_NUMBER_UNIT");

        // タイトル設定
        mTitle = this.getTitle();

        // 単位ごとの設定
        // mile の場合は、0.5/単位 で設定しなおす
        if (UnitConverter.getLengthUnit(getActivity()) == DistanceUnit.mile) {
            mMax = 99.99;
            mMin = 0;
            mInterval = 0.5;
        } else {
            mMax = 99.99;
            mMin = 0;
            mInterval = 1.0;
        }

        mTextViewUnit.setText(UnitConverter.getLengthUnitLabel(getActivity()));

        // 選択肢を作成
        int max = (int)((mMax - mMin) / mInterval) + 1;
        String[] array = new String[max];

        // Pickerに表示する値を設定
        for(int i = 0 ; i < array.length ; i++) {
            double number = (mMin + (mInterval * i));
            array[i] = TextFormat.formatNumber(number, 1, false);
        }

        this.mPickerNatural.setMaxValue(array.length - 1);
        this.mPickerNatural.setMinValue(0);

        // The index is truncated; a default of 5.0 gives index 5 in km and index 10 in miles.
        this.mPickerNatural.setValue((int)((defaultValue - mMin) / mInterval));

        this.mPickerNatural.setDisplayedValues(array);
    }

    /**
     * 設定結果を処理するコントローラに戻すためのインターフェースです。
     *
     *
     */
    public interface OnNumberPickerListener {

        /**
         * 数字設定をキャンセルする場合に呼ばれます。
         */
        void onCancel();

        /**
         * 選択した結果を処理するコントローラに戻します。
         *
         * @param key キーです。
         * @param value 選択した値です。
         */
        void onReturnPickedValue(String key, double value);
    }

}
