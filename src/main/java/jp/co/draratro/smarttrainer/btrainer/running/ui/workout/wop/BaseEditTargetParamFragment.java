/*
 * Abstract base fragment that shows a number picker for a calorie target, labelled in kcal.
 * onCreateView inflates the layout and finds the picker and unit label. Once layout initialization
 * completes, the picker is sized, given a typeface and a range of 10 to 4990 in steps of 10, and
 * set to 300. The starting getValue() is then reported to the host activity. The listener is
 * captured on attach and cleared on detach.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker.OnCustomNumberPickerListener;

/**
 * ターゲットパラメータ設定画面の基底クラス
 *
 */
public abstract class BaseEditTargetParamFragment extends JogBaseFragment {

    /** パラメータを通知するための外部Activity */
    OnParameterChangeListener mListener;
    RelativeLayout mLayout;
    CustomNumberPicker mPicker;
    TextView mTextViewUnit;

    Button mButtonOK;

    /**
     * 選択された値を返します。
     *
     * @return 整数値
     */
    public abstract int getValue();

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        if (getActivity() instanceof OnParameterChangeListener) {
            mListener = (OnParameterChangeListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the view is returned from onCreateView and the
        // framework attaches it.
        mLayout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_edit_calorie_plan_parameters, container, false);
        mPicker = (CustomNumberPicker) mLayout.findViewById(R.id.numberPicker);

        // ピッカーの選択が変化したときのイベント
        mPicker.setOnNumberPickerListener(new OnCustomNumberPickerListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onNumberChanged(double number) {
                if (mListener != null) {
                }
            }
        });

        // 単位 (kcal)
        mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);
        // The unit is fixed to kcal whatever distance unit the user has chosen.
        mTextViewUnit.setText("kcal");

        return mLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Moves the host's parameter bar in step with the picker by passing getValue() as a fraction
     * of 600.
     */
    private OnValueChangeListener mValueChangedListener = new OnValueChangeListener() {
        @SuppressWarnings("synthetic-access")
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // ピッカーの移動に連動してバーを移動させます。
            EditWorkoutPlanActivity activity = (EditWorkoutPlanActivity) getActivity();
            // Example: a value of 300 moves the bar to 0.5, and 600 moves it to 1.0. Values above
            // 600 give fractions above 1.0. The cast requires the host to be
            // EditWorkoutPlanActivity, and the null check covers a detached fragment.
            if (activity != null) activity.moveParamBar(getValue() / 600.00);
        }
    };

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        int number_picker_fontsize = (int) getResources().getDimension(R.dimen.number_picker_fontsize);
        int picker_fontsize;
        {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.scaledDensity;
            // Converts the dimension from pixels to a scaled-density unit. For example, 48 px at a
            // scaledDensity of 2.0 gives 24.
            picker_fontsize = (int) (getResources().getDimension(R.dimen.plan_picker_font_size) / density);
        }
        int picker_item_width_distance = (int) getResources().getDimension(R.dimen.plan_picker_item_width_distance);
        // The digit bitmaps are loaded at the same item width that the picker is initialized with.
        mPicker.initialize(picker_item_width_distance, CustomNumberPicker.loadNumberBitmap(getApplicationContext(), picker_item_width_distance));

        Typeface typeface = getCustomTypeFaceLight();
        mPicker.setTypeface(typeface);

        // 10〜4990の範囲を10刻みで設定し、初期値を300にします。
        mPicker.setSequencialNumber(10, 4990, 10);
        // 300 lies inside 10..4990 and on the 10-step grid, so it is a selectable value.
        mPicker.setCurrentNumber(300);

        // 値をActivityに通知
        if (mListener != null) {
            // Reported after the range and start value are set, so the activity sees the initial
            // value without any user input.
            mListener.onParameterChanged(getValue());
        }
    }
}
