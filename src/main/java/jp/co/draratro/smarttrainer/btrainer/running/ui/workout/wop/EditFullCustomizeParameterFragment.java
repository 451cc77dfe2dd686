/*
 * Edits a fully customized workout: one goal (distance, time, calories or none), when audio cues
 * are spoken (by distance, by time, both or never), and which metrics they speak. Clicking a goal
 * radio button opens a picker dialog, and its result comes back through onReturnPickedValue or
 * onReturnTime. Those callbacks store the value in mTargetDistance, mTargetTime or mTargetCalorie,
 * and the update*View helpers zero the other two. onCreateView builds three accordion sections,
 * wires the spinners and checkboxes, applies revertDefault, then applies any workout stored
 * earlier by setDefaultWorkout. putCustomizeWorkout copies the current screen state into a
 * CustomWorkout, and changes are reported through notifyValueChanged or the activity listener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CustomWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Metric;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.TimePickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * フルカスタムのエディターフラグメント
 */
public class EditFullCustomizeParameterFragment extends BaseEditParamFragment implements
        NumberPickerDialog.OnNumberPickerListener, TimePickerDialog.OnTimePickerListener {
    /**
     * Tag of the weight confirmation dialog; the button callbacks compare against it to tell that
     * dialog's answer from the others.
     */
    static final String TAG_PROFILE_UNFILLED = "TAG_PROFILE_UNFILLED";
    /**
     * Each dialog tag is passed to show() and compared in onReturnPickedValue or onReturnTime to
     * route the picked value to the right target.
     */
    static final String ID_TARGET_DISTANCE = "ID_TARGET_DISTANCE";
    static final String ID_TARGET_TIME = "ID_TARGET_TIME";
    static final String ID_TARGET_CALORIE = "ID_TARGET_CALORIE";
    /**
     * The timing spinner's handler and setDefaultWorkout use these as item positions, so the
     * entries of R.array.plan_speech_timing must follow this order.
     */
    static final int SPINNER_SPEECH_NONE_INDEX = 0;
    static final int SPINNER_SPEECH_DISTANCE_INDEX = 1;
    static final int SPINNER_SPEECH_TIME_INDEX = 2;
    static final int SPINNER_SPEECH_TIME_DISTANCE_INDEX = 3;

    /**
     * The spinner handlers overwrite these with metres, (position + 1) * 1000, and milliseconds,
     * 300000 * (position + 1); setDefaultWorkout overwrites them from the workout.
     */
    int mSpeechDistanceInterval = 1;
    int mSpeechTimeInterval = 5;

    /**
     * Target values: distance in metres, time in milliseconds and calories as entered; after any
     * update*View call at most one of them is nonzero.
     */
    double mTargetDistance;
    long mTargetTime;
    double mTargetCalorie;

    /**
     * The picker dialog now on screen; each show*PickerDialog does nothing while it is set, and
     * onDialogDismiss clears it so the next click can open a dialog again.
     */
    JogCommonDialogFragment mDialog;
    
    TextView mTextViewTimingTime;
    TextView mTextViewTimingDistance;

    RadioButton mRadioButtonTargetDistance;
    RadioButton mRadioButtonTargetTime;
    RadioButton mRadioButtonTargetCalorie;
    RadioButton mRadioButtonTargetNone;

    TextView mTextViewTargetDistance;
    TextView mTextViewTargetTime;
    TextView mTextViewTargetCalorie;

    CheckBox mCheckBoxTime;
    CheckBox mCheckBoxAvgSpeed;
    CheckBox mCheckBoxDistance;
    CheckBox mCheckBoxCalorie;
    CheckBox mCheckBoxCurrentPace;
    CheckBox mCheckBoxCurrentHr;
    CheckBox mCheckBoxAvgPace;
    CheckBox mCheckBoxCurrentSpeed;
    CheckBox mCheckBoxStep;

    Spinner mSpinner;
    Spinner mSpinnerDistance;
    Spinner mSpinnerTime;

    JogTextSpinnerAdapter mSpinnerAdapter;
    JogTextSpinnerAdapter mSpinnerAdapterDistance;
    JogTextSpinnerAdapter mSpinnerAdapterTime;

    FrameLayout mLayout;
    ExpandableLayout mExpandTarget;
    ExpandableLayout mExpandSpeechTiming;
    ExpandableLayout mExpandSpeechContent;

    ArrayList<String> mArrayTiming;

    // サービス
    CurrentWorkoutService mUserProfileController;
    AccountManager mAuthController;

    LinearLayout mSpeech;

    /**
     * Set only when the attached activity implements the interface and cleared in onDetach, which
     * is why every use is null-checked.
     */
    OnParameterChangeListener mListener;

    /**
     * Kept by setDefaultWorkout so the workout can be applied again by onCreateView once the views
     * exist.
     */
    Workout mDefaultWorkout;

    /**
     * プロフィールの体重数値が有効かどうか
     */
    final boolean checkProfileWeight() {

        // プロフィール体重
        RunningSession userProfile = mUserProfileController.getProfile(mAuthController.getUserId());

        // This is true only when a session exists and its weight value is above zero; a missing
        // session or weight counts as not filled in.
        if (userProfile == null || userProfile.getWeight() == null || userProfile.getWeight().getValue() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Each setChecked that changes a box fires mChangeListener, so clearing may send several
     * notifyValueChanged(0) calls.
     */
    private void clearCheckbox() {
        mCheckBoxTime.setChecked(false);
        mCheckBoxAvgSpeed.setChecked(false);
        mCheckBoxDistance.setChecked(false);
        mCheckBoxCalorie.setChecked(false);
        mCheckBoxCurrentPace.setChecked(false);
        mCheckBoxCurrentHr.setChecked(false);
        mCheckBoxAvgPace.setChecked(false);
        mCheckBoxCurrentSpeed.setChecked(false);
        mCheckBoxStep.setChecked(false);
    }

    /**
     * Brings the radio buttons back in line with the stored targets after a dialog is cancelled or
     * the weight prompt is declined. Time is checked first, then distance, then calories. For
     * example, mTargetDistance 5000 with the rest zero checks the distance radio and shows "5.0"
     * plus the length label.
     */
    private void revertTarget() {
        if (0 < mTargetTime) {
            mRadioButtonTargetTime.setChecked(true);
            updateTargetTimeView();
        } else if (0 < mTargetDistance) {
            mRadioButtonTargetDistance.setChecked(true);
            updateTargetDistanceView();
        } else if (0 < mTargetCalorie) {
            mRadioButtonTargetCalorie.setChecked(true);
            updateTargetCalorieView();
        } else {
            mRadioButtonTargetNone.setChecked(true);
        }
    }

    /**
     * プロフィール編集を促すダイアログを表示する
     */
    final void showProfileEdit() {

        // Request code 1 and TAG_PROFILE_UNFILLED route the answer to onPositiveButtonClick, which
        // opens the profile screen, or onNegativeButtonClick, which restores the previous goal.
        // This dialog is not kept in mDialog.
        final JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(R.string.id_txt_weight_input_conf);
        dialog.setTargetFragment(this, 1);
        dialog.setButtonCount(2);
        dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dialog.show(getFragmentManager(), TAG_PROFILE_UNFILLED);
    }

    /**
     * 目標カロリーを入力するダイアログ表示
     */
    final void showTargetCaloriePickerDialog() {

        // A second click while a picker is open is ignored.
        if(mDialog == null) {

            final NumberPickerDialog dialog = new NumberPickerDialog();
            // Calories range from 0 to 4990 in steps of 10, starting at the stored value, or at
            // 300 when none is set.
            dialog.setMax(4990.0);
            dialog.setMin(0);
            dialog.setInterval(10);
            // ダイアログのデフォルト数値が入力されているときは、保持している値
            if (0 < mTargetCalorie) {
                dialog.setDefaultValue(mTargetCalorie);
                // 初回であれば300
            } else {
                dialog.setDefaultValue(300);
            }
            dialog.setNumberMode(0);
            dialog.setNumberUnitString(UnitConverter.getCaloriesLabel(getApplicationContext()));
            dialog.setTitle(getString(R.string.id_txt_wop_calorie));
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), ID_TARGET_CALORIE);

            mDialog = dialog;
        }
    }

    /**
     * 目標距離を入力するダイアログ表示
     */
    final void showTargetDistancePickerDialog() {

        if(mDialog == null) {
            // The dialog starts at the stored distance when one is set, otherwise at 5000.
            final DistanceSettingDialogFragment dialog = new DistanceSettingDialogFragment();
            dialog.setTargetFragment(this, 0);
            dialog.setTitle(getString(R.string.id_txt_dist));
            // ダイアログのデフォルト数値が入力されているときは、保持している値
            if (0 < mTargetDistance) {
                dialog.setDefaultValue(mTargetDistance);
                // 初回であれば5000
            } else {
                dialog.setDefaultValue(5000);
            }
            dialog.show(getFragmentManager(), ID_TARGET_DISTANCE);

            mDialog = dialog;

        }
    }

    /**
     * 目標時間を入力するダイアログ表示
     */
    final void showTargetTimePickerDialog() {

        if(mDialog == null) {
            // Splits the stored milliseconds into whole hours and minutes, dropping seconds; for
            // example 5400000 ms is 90 minutes, so hour 1 and min 30.
            int hour = (int)((mTargetTime / 1000 / 60) / 60);
            int min = (int)((mTargetTime / 1000 / 60) % 60);

            // 未設定であれば30分をデフォルトにする
            if (hour == 0 && min == 0) {
                min = 30;
            }

            final TimePickerDialog dialog = new TimePickerDialog();
            // Hours are limited to 0–9 and minutes move in steps of 5.
            dialog.setHourMax(9);
            dialog.setHourMin(0);
            dialog.setMinInterval(5);
            dialog.setDefault(hour, min);
            dialog.setTitle(R.string.id_txt_time);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), ID_TARGET_TIME);

            mDialog = dialog;

        }
    }

    /**
     * Shows the calories truncated to an int (350.7 gives "350" plus the label), blanks the other
     * two labels and zeroes the other targets, so only the calorie goal stays set.
     */
    private void updateTargetCalorieView() {
        mTextViewTargetCalorie.setText(String.valueOf((int)mTargetCalorie) + " " + UnitConverter.getCaloriesLabel(getActivity()));
        mTextViewTargetTime.setText("");
        mTextViewTargetDistance.setText("");
        mTargetDistance = 0;
        mTargetTime = 0;
    }

    /**
     * The distance is shown in units of 1000 as a double, so 5000 m displays as "5.0" followed by
     * the length unit label. The time and calorie targets are zeroed.
     */
    private void updateTargetDistanceView() {
        mTextViewTargetDistance
        .setText(String.valueOf(mTargetDistance / 1000) + " " + UnitConverter.getLengthUnitLabel(getActivity()));
        mTextViewTargetTime.setText("");
        mTextViewTargetCalorie.setText("");
        mTargetTime = 0;
        mTargetCalorie = 0;
    }

    /**
     * formatHms receives whole seconds; the distance and calorie targets are zeroed.
     */
    private void updateTargetTimeView() {
        mTextViewTargetTime.setText(DateUtils.formatHms((mTargetTime / 1000)));
        mTextViewTargetDistance.setText("");
        mTextViewTargetCalorie.setText("");
        mTargetDistance = 0;
        mTargetCalorie = 0;
    }

    /**
     * 音声キュー間隔(Distance)を返す
     * @return 間隔(m)
     */
    public int getSpeechDistanceInterval() {
        return mSpeechDistanceInterval;
    }

    /**
     * 音声キュー間隔(Time)を返す
     * @return 間隔(ミリ秒)
     */
    public int getSpeechTimeInterval() {
        return mSpeechTimeInterval;
    }

    /**
     * 目標カロリーを返す
     * @return 目標カロリー(kcal)
     */
    public double getTargetCalorie() {
        return mTargetCalorie;
    }

    /**
     * 目標距離を返す
     * @return 目標距離(m)
     */
    public double getTargetDistance() {
        return mTargetDistance;
    }

    /**
     * 目標時間を返す
     * @return 目標時間
     */
    public long getTargetTime() {
        return mTargetTime;
    }

    /**
     * 目標タイプを返す
     */
    public WorkoutGoalType getTargetType() {
        if (mRadioButtonTargetDistance.isChecked()) {
            return WorkoutGoalType.DISTANCE;
        } else if (mRadioButtonTargetTime.isChecked()) {
            return WorkoutGoalType.TIME;
        } else if (mRadioButtonTargetCalorie.isChecked()) {
            return WorkoutGoalType.CALORIE;
        } else {
            return WorkoutGoalType.FREE;
        }

    }

    @Override
    public int getValue() {

        return 0;
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // The listener is taken from the activity only when it implements
        // OnParameterChangeListener; otherwise it stays null.
        if (getActivity() instanceof OnParameterChangeListener) {
            mListener = (OnParameterChangeListener) getActivity();
        }
    }

    @Override
    public void onCancel() {
        revertTarget();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ユーザデータサービス起動
        mUserProfileController = new CurrentWorkoutService(getApplicationContext());
        mUserProfileController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mLayout = (FrameLayout) inflater.inflate(R.layout.fragment_edit_customize, container, false);

        mExpandTarget = (ExpandableLayout) mLayout.findViewById(R.id.expandTarget);
        mExpandSpeechTiming = (ExpandableLayout) mLayout.findViewById(R.id.expandSpeechTiming);
        mExpandSpeechContent = (ExpandableLayout) mLayout.findViewById(R.id.expandSpeechContent);

        mExpandTarget.setOnExpansionChangeListener(mLayoutExpandListener);
        mExpandSpeechTiming.setOnExpansionChangeListener(mLayoutExpandListener);
        mExpandSpeechContent.setOnExpansionChangeListener(mLayoutExpandListener);

        // Inflated without a parent and handed to addChildContentView, which places it inside the
        // section.
        final RelativeLayout viewSelectTarget = (RelativeLayout) inflater.inflate(
                R.layout.view_select_target, null);
        mExpandTarget.addChildContentView(viewSelectTarget);
        mExpandTarget.setHeaderText(getResources().getString(R.string.id_txt_target));

        final RelativeLayout viewSpeechTiming = (RelativeLayout) inflater.inflate(
                R.layout.view_select_speech_timing, null);
        mExpandSpeechTiming.addChildContentView(viewSpeechTiming);
        mExpandSpeechTiming.setHeaderText(getResources().getString(R.string.id_txt_audio_cue_interval));

        final FrameLayout viewSpeechContent = (FrameLayout) inflater.inflate(
                R.layout.view_select_speech, null);
        mExpandSpeechContent.addChildContentView(viewSpeechContent);
        mExpandSpeechContent.setHeaderText(getResources().getString(R.string.id_txt_audio_cue_items));

        mRadioButtonTargetDistance = (RadioButton) viewSelectTarget.findViewById(R.id.radioDistance);
        mRadioButtonTargetTime = (RadioButton) viewSelectTarget.findViewById(R.id.radioTime);
        mRadioButtonTargetCalorie = (RadioButton) viewSelectTarget.findViewById(R.id.radioCalorie);
        mRadioButtonTargetNone = (RadioButton) viewSelectTarget.findViewById(R.id.radioFree);

        mRadioButtonTargetDistance.setOnClickListener(mClickListener);
        mRadioButtonTargetTime.setOnClickListener(mClickListener);
        mRadioButtonTargetCalorie.setOnClickListener(mClickListener);
        mRadioButtonTargetNone.setOnClickListener(mClickListener);

        mTextViewTargetDistance = (TextView) viewSelectTarget.findViewById(R.id.textViewDistance);
        mTextViewTargetTime = (TextView) viewSelectTarget.findViewById(R.id.textViewTime);
        mTextViewTargetCalorie = (TextView) viewSelectTarget.findViewById(R.id.textViewCalorie);

        mCheckBoxTime = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxTime);
        mCheckBoxAvgSpeed = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxAvgSpeed);
        mCheckBoxDistance = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxDistance);
        mCheckBoxCalorie = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxCalorie);
        mCheckBoxCurrentPace = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxCurPace);
        mCheckBoxCurrentHr = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxCurHr);
        mCheckBoxAvgPace = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxAvgPace);
        mCheckBoxCurrentSpeed = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxCurSpeed);
        mCheckBoxStep = (CheckBox) viewSpeechContent.findViewById(R.id.checkBoxStep);

        mCheckBoxTime.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxAvgSpeed.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxDistance.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxCalorie.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxCurrentPace.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxCurrentHr.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxAvgPace.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxCurrentSpeed.setOnCheckedChangeListener(mChangeListener);
        mCheckBoxStep.setOnCheckedChangeListener(mChangeListener);


        mSpinner = (Spinner) mExpandSpeechTiming.findViewById(R.id.spinner1);
        mSpinnerAdapter = new JogTextSpinnerAdapter(getActivity(), Spinner.MODE_DIALOG);
        mSpinnerAdapter.setArrayResource(R.array.plan_speech_timing);
        mSpinner.setAdapter(mSpinnerAdapter);
        // Position 3 is SPINNER_SPEECH_TIME_DISTANCE_INDEX, cues by both time and distance.
        mSpinner.setSelection(3);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Enables only the interval spinners the chosen mode uses. putCustomizeWorkout
                // writes an interval only when its spinner is enabled, so this enabling also
                // decides which intervals are saved.
                switch (position) {
                case SPINNER_SPEECH_NONE_INDEX:
                    mSpinnerDistance.setEnabled(false);
                    mTextViewTimingDistance.setEnabled(false);
                    mSpinnerTime.setEnabled(false);
                    mTextViewTimingTime.setEnabled(false);
                    break;
                case SPINNER_SPEECH_DISTANCE_INDEX:
                    mSpinnerDistance.setEnabled(true);
                    mTextViewTimingDistance.setEnabled(true);
                    mSpinnerTime.setEnabled(false);
                    mTextViewTimingTime.setEnabled(false);
                    break;
                case SPINNER_SPEECH_TIME_INDEX:
                    mSpinnerDistance.setEnabled(false);
                    mTextViewTimingDistance.setEnabled(false);
                    mSpinnerTime.setEnabled(true);
                    mTextViewTimingTime.setEnabled(true);
                    break;
                case SPINNER_SPEECH_TIME_DISTANCE_INDEX:
                    mSpinnerDistance.setEnabled(true);
                    mTextViewTimingDistance.setEnabled(true);
                    mSpinnerTime.setEnabled(true);
                    mTextViewTimingTime.setEnabled(true);
                    break;
                default:
                    break;
                }
                mSpinnerAdapter.setCurrentCheckPosition(position);
                mSpinnerAdapterDistance.notifyDataSetChanged();
                mSpinnerAdapterTime.notifyDataSetChanged();
                notifyValueChanged(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mTextViewTimingDistance = (TextView) mExpandSpeechTiming.findViewById(R.id.textViewDistance);
        mTextViewTimingTime = (TextView) mExpandSpeechTiming.findViewById(R.id.textViewTime);

        mSpinnerDistance = (Spinner) mExpandSpeechTiming.findViewById(R.id.spinnerDistance);
        final String lengthUnitLabel = UnitConverter.getLengthUnitLabel(getActivity());

        mSpinnerAdapterDistance = new JogTextSpinnerAdapter(getActivity(), Spinner.MODE_DIALOG);
        // Five items, 1 to 5 with the length unit label; position p maps to (p + 1) * 1000, for
        // example position 2 gives 3000.
        for (int i = 1; i <= 5; i++) {
            mSpinnerAdapterDistance.add(String.valueOf(i) + " " + lengthUnitLabel);
        }
        mSpinnerDistance.setAdapter(mSpinnerAdapterDistance);

        mSpinnerDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSpeechDistanceInterval = ((position + 1) * 1000);
                mSpinnerAdapterDistance.setCurrentCheckPosition(position);

                notifyValueChanged(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinnerTime = (Spinner) mExpandSpeechTiming.findViewById(R.id.spinnerTime);
        mSpinnerAdapterTime = new JogTextSpinnerAdapter(getActivity(), Spinner.MODE_DIALOG);
        // Six items, 5 to 30 minutes in steps of 5; position p maps to 300000 * (p + 1) ms, for
        // example position 1 gives 600000 ms, which is 10 minutes.
        for (int i = 5; i <= 30; i+=5) {
            mSpinnerAdapterTime.add(String.valueOf(i) + " " + getString(R.string.id_txt_min));
        }
        mSpinnerTime.setAdapter(mSpinnerAdapterTime);
        mSpinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSpeechTimeInterval = 300000 * (position + 1);
                mSpinnerAdapterTime.setCurrentCheckPosition(position);

                notifyValueChanged(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Defaults are applied first, so a stored workout read next overrides them.
        revertDefault();

        if (mDefaultWorkout != null) {
            setDefaultWorkout(mDefaultWorkout);
        }

        return mLayout;
    }

    @Override
    public void onDestroy() {
        // Releases the services set up in onCreate.
        mAuthController.release(getApplicationContext());
        mUserProfileController.release(getApplicationContext());

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops callbacks to an activity that is going away.
        mListener = null;
    }

    @Override
    public void onDialogCancel(String tag) {

        mTextViewTargetTime.setText("");
        mTextViewTargetDistance.setText("");
        mTextViewTargetCalorie.setText("");

        mRadioButtonTargetNone.setChecked(true);

        notifyValueChanged(0);
    }

    @Override
    public void onDialogDismiss(String tag) {
        // Clearing mDialog lets the next radio click open a picker.
        super.onDialogDismiss(tag);

        mDialog = null;
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        mExpandTarget.expand();
        mExpandSpeechTiming.collapse();
        mExpandSpeechContent.collapse();

        if (mListener != null) {

            mListener.onParameterChanged(0);
        }
    }

    @Override
    public void onNegativeButtonClick(final String tag) {

        if (TAG_PROFILE_UNFILLED.equals(tag)) {
            revertTarget();
        }
        notifyValueChanged(0);
    }

    @Override
    public void onPositiveButtonClick(final String tag) {
        if(tag.equals(TAG_PROFILE_UNFILLED)) {
            // 体重未入力の場合はプロフィールを表示する
            showProfileEditActivity();
            mRadioButtonTargetNone.setChecked(true);
        }
    }

    @Override
    public void onReturnPickedValue(String tag, double pickedValue) {
        if (tag.equals(ID_TARGET_DISTANCE)) {
            if (pickedValue == 0) {
                mTextViewTargetTime.setText("");
                mTextViewTargetDistance.setText("");
                mTextViewTargetCalorie.setText("");

                mRadioButtonTargetNone.setChecked(true);
            } else {
                mTargetDistance = pickedValue * 1000;

                updateTargetDistanceView();
            }
            if (mListener != null) {
                mListener.onParameterChanged((int)mTargetDistance);
            }
        } else if (tag.equals(ID_TARGET_CALORIE)) {
            if (pickedValue == 0) {
                mTextViewTargetTime.setText("");
                mTextViewTargetDistance.setText("");
                mTextViewTargetCalorie.setText("");

                mRadioButtonTargetNone.setChecked(true);
            } else {
                mTargetCalorie = pickedValue;

                updateTargetCalorieView();

            }

            if (mListener != null) {
                mListener.onParameterChanged((int)mTargetCalorie);
            }
        }
    }

    @Override
    public void onReturnTime(String tag, int hour, int min) {
        if (tag.equals(ID_TARGET_TIME)) {
            if (hour + min == 0) {
                mTextViewTargetTime.setText("");
                mTextViewTargetDistance.setText("");
                mTextViewTargetCalorie.setText("");

                mRadioButtonTargetNone.setChecked(true);
            } else {
                mTargetTime = (hour * 60 + min) * 60 * 1000;

                updateTargetTimeView();
            }

            if (mListener != null) {
                mListener.onParameterChanged((int)mTargetTime);
            }
        }
    }

    /**
     * コンテンツ内ExpandableLayoutのコールバック
     */
    ExpandableLayout.OnExpansionChangeListener mLayoutExpandListener = new ExpandableLayout.OnExpansionChangeListener() {

        @Override
        public void onExpanded(ExpandableLayout layout) {
            if (layout == mExpandSpeechTiming) {
                mExpandSpeechContent.collapse();
                mExpandTarget.collapse();
            } else if (layout == mExpandSpeechContent) {
                mExpandSpeechTiming.collapse();
                mExpandTarget.collapse();
            } else if (layout == mExpandTarget) {
                mExpandSpeechTiming.collapse();
                mExpandSpeechContent.collapse();
            }
        }

        @Override
        public void onCollapsed(ExpandableLayout layout) {
        }
    };

    /**
     * 目標設定
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mRadioButtonTargetDistance == v) {
                showTargetDistancePickerDialog();

            } else if (mRadioButtonTargetTime == v) {
                showTargetTimePickerDialog();

            } else if (mRadioButtonTargetCalorie == v) {
                if (checkProfileWeight()) {
                    showTargetCaloriePickerDialog();
                } else {
                    showProfileEdit();
                }
            } else if (mRadioButtonTargetNone == v) {
                if (mListener != null) {
                    mListener.onParameterChanged((int)mTargetCalorie);
                }

                mTextViewTargetTime.setText("");
                mTextViewTargetDistance.setText("");
                mTextViewTargetCalorie.setText("");

                mTargetTime = 0;
                mTargetDistance = 0;
                mTargetCalorie = 0;
            }
        }
    };

    /**
     * Any cue metric toggle is reported as a generic change.
     */
    CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyValueChanged(0);
        }
    };

    /**
     * カスタムワークアウト情報の更新
     */
    public void putCustomizeWorkout(CustomWorkout customWorkout) {

        if (mRadioButtonTargetDistance.isChecked()) {
            customWorkout.setTargetType(WorkoutGoalType.DISTANCE);
            customWorkout.setTargetValue(mTargetDistance);
        } else if (mRadioButtonTargetTime.isChecked()) {
            customWorkout.setTargetType(WorkoutGoalType.TIME);
            customWorkout.setTargetValue(mTargetTime);
        } else if (mRadioButtonTargetCalorie.isChecked()) {
            customWorkout.setTargetType(WorkoutGoalType.CALORIE);
            customWorkout.setTargetValue(mTargetCalorie);
        } else if (mRadioButtonTargetNone.isChecked()) {
            customWorkout.setTargetType(WorkoutGoalType.FREE);
        }

        ArrayList<Metric> metrics = new ArrayList<Metric>();

        if (mCheckBoxTime.isChecked()) {
            metrics.add(Metric.TIME);
        }
        if (mCheckBoxAvgSpeed.isChecked()) {
            metrics.add(Metric.AVG_SPEED);
        }
        if (mCheckBoxDistance.isChecked()) {
            metrics.add(Metric.DISTANCE);
        }
        if (mCheckBoxCalorie.isChecked()) {
            metrics.add(Metric.CALORIE);
        }
        if (mCheckBoxCurrentPace.isChecked()) {
            metrics.add(Metric.CURRENT_PACE);
        }
        if (mCheckBoxCurrentHr.isChecked()) {
            metrics.add(Metric.CURRENT_HEART_RATE);
        }
        if (mCheckBoxAvgPace.isChecked()) {
            metrics.add(Metric.AVG_PACE);
        }
        if (mCheckBoxCurrentSpeed.isChecked()) {
            metrics.add(Metric.CURRENT_SPEED);
        }
        if (mCheckBoxStep.isChecked()) {
            metrics.add(Metric.STEPS);
        }

        customWorkout.setSpeechMetrics(metrics);
        if (mSpinnerTime.isEnabled()) {
            customWorkout.setTimeInterval(mSpeechTimeInterval);
        }
        if (mSpinnerDistance.isEnabled()) {
            customWorkout.setDistanceInterval(mSpeechDistanceInterval);
        }

    }

    /**
     * デフォルト設定に戻す
     */
    public void revertDefault() {
        mRadioButtonTargetNone.setChecked(true);
        mTextViewTargetTime.setText("");
        mTextViewTargetDistance.setText("");
        mTextViewTargetCalorie.setText("");

        mTargetTime = 0;
        mTargetDistance = 0;
        mTargetCalorie = 0;

        clearCheckbox();

        mCheckBoxTime.setChecked(true);
        mCheckBoxDistance.setChecked(true);
        mCheckBoxCurrentPace.setChecked(true);

        mSpinner.setSelection(SPINNER_SPEECH_TIME_DISTANCE_INDEX);
        mSpinnerDistance.setSelection(0);
        mSpinnerTime.setSelection(0);
    }

    /**
     * デフォルトワークアウトの設定
     */
    @Override
    public void setDefaultWorkout(Workout workout) {
        if (workout.getWorkoutType() != WorkoutType.FULL_CUSTOMIZE) {
            return;
        }
        mDefaultWorkout = workout;

        // 初期化されていなければ
        if (mCheckBoxAvgPace == null) {
            return;
        }
        clearCheckbox();

        CustomWorkout customWorkout = (CustomWorkout)workout;

        // 目標
        WorkoutGoalType goalType = customWorkout.getTargetType();

        // A FREE or other goal type leaves the goal radios as they are.
        switch (goalType) {
        case CALORIE:
            mRadioButtonTargetCalorie.setChecked(true);
            mTargetCalorie = customWorkout.getTargetValue();
            updateTargetCalorieView();
            break;
        case DISTANCE:
            mRadioButtonTargetDistance.setChecked(true);
            mTargetDistance = customWorkout.getTargetValue();
            updateTargetDistanceView();
            break;
        case TIME:
            mRadioButtonTargetTime.setChecked(true);
            mTargetTime = (long)customWorkout.getTargetValue();
            updateTargetTimeView();
            break;

        default:
            break;
        }

        // Intervals arrive in metres and milliseconds and are turned back into positions; 2000 m
        // gives distance position 1, and 600000 ms gives 10 min, so time position 1. A value of
        // zero or less means that kind of cue is off, and the mode spinner is chosen from which
        // intervals are positive.
        mSpeechDistanceInterval = (int) customWorkout.getDistanceInterval();
        mSpeechTimeInterval = (int) customWorkout.getTimeInterval();

        if (mSpeechDistanceInterval > 0 && mSpeechTimeInterval > 0) {
            mSpinner.setSelection(SPINNER_SPEECH_TIME_DISTANCE_INDEX);
            mSpinnerDistance.setSelection(mSpeechDistanceInterval/1000 - 1);
            int min = mSpeechTimeInterval / 60 / 1000;
            mSpinnerTime.setSelection(min / 5 - 1);
        } else if (mSpeechDistanceInterval > 0) {
            mSpinner.setSelection(SPINNER_SPEECH_DISTANCE_INDEX);
            mSpinnerDistance.setSelection(mSpeechDistanceInterval/1000 - 1);
        } else if (mSpeechTimeInterval > 0) {
            mSpinner.setSelection(SPINNER_SPEECH_TIME_INDEX);
            int min = mSpeechTimeInterval / 60 / 1000;
            mSpinnerTime.setSelection(min / 5 - 1);
        } else {
            mSpinner.setSelection(SPINNER_SPEECH_NONE_INDEX);
        }

        // 音声通知項目
        List<Metric> metrics = customWorkout.getSpeechMetrics();
        // With a null list every metric box stays unchecked after clearCheckbox.
        if (metrics != null) {
            for (Metric metric : metrics) {
                switch (metric) {
                case AVG_PACE:
                    mCheckBoxAvgPace.setChecked(true);
                    break;
                case AVG_SPEED:
                    mCheckBoxAvgSpeed.setChecked(true);
                    break;
                case CALORIE:
                    mCheckBoxCalorie.setChecked(true);
                    break;
                case CURRENT_HEART_RATE:
                    mCheckBoxCurrentHr.setChecked(true);
                    break;
                case CURRENT_PACE:
                    mCheckBoxCurrentPace.setChecked(true);
                    break;
                case CURRENT_SPEED:
                    mCheckBoxCurrentSpeed.setChecked(true);
                    break;
                case DISTANCE:
                    mCheckBoxDistance.setChecked(true);
                    break;
                case STEPS:
                    mCheckBoxStep.setChecked(true);
                    break;
                case TIME:
                    mCheckBoxTime.setChecked(true);
                    break;
                default:
                    break;
                }
            }
        }

        // The change is reported only when a listener is attached.
        if (mListener != null) {
            mListener.onParameterChanged(0);
        }
    }
}
