/*
 * Lets the user choose one goal for a heart-rate zone workout (time, distance or calories) and
 * shows the zone's lower and upper bounds, taken from the user's profile, as digit images. On
 * create it builds and initializes its helper objects. On resume it checks device registration
 * first, then the profile heart rates, and then computes and draws the bounds. Tapping a goal row
 * opens a picker dialog whose result returns through the listener callbacks, which route to one
 * update method per goal type. A workout passed in before the views exist is held and applied at
 * the end of onCreateView.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FatBurnWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HealthWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.StaminaWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.TimePickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

/**
 * Sets itself as the target fragment of the dialogs it opens, so picked values arrive in
 * onReturnPickedValue and onReturnTime, and button clicks arrive in the dialog callbacks.
 */
public class EditHeartRatePlanParameterFragment extends BaseEditParamFragment implements NumberPickerDialog.OnNumberPickerListener,
TimePickerDialog.OnTimePickerListener {

    /**
     * Tag of the profile prompt dialog. The dialog callbacks compare against it to choose between
     * opening the profile editor and finishing the activity.
     */
    static final String TAG_PROFILE_UNFILLED = "TAG_PROFILE_UNFILLED";
    
    /**
     * Dialog tags, which are also how the picker callbacks tell which picker returned a value.
     */
    static final String ID_TARGET_DISTANCE = "ID_TARGET_DISTANCE";
    static final String ID_TARGET_CALORIE = "ID_TARGET_CALORIE";
    static final String ID_TARGET_TIME = "ID_TARGET_TIME";

    WorkoutManager mNativeWOPPController;

    RelativeLayout mLayout;

    /**
     * Zone bounds set by setTargetHeartRate, truncated from the workout's bounds. They stay 0
     * until a profile session is found.
     */
    int mLowerHr;
    int mUpperHr;
    /**
     * Goal values, with -1 marking an unset goal once an update method has run. Distance is in
     * meters and time in milliseconds.
     */
    double mDistance;
    double mCalorie;
    int mTime;

    /**
     * The active goal follows the last update call and drops back to FREE when a non-positive
     * value is picked.
     */
    WorkoutGoalType mTargetType;
    RelativeLayout mLayoutTime;
    RelativeLayout mLayoutDistance;
    RelativeLayout mLayoutCalorie;
    TextView mTextViewTime;
    TextView mTextViewDistance;
    TextView mTextViewCalorie;

    /**
     * Holds a workout given to setDefaultWorkout before the text views are bound; onCreateView
     * applies it.
     */
    Workout mTempWorkout;

    AccountManager mAuthController;
    CurrentWorkoutService mUserProfileController;
    private DeviceFeatureChecker mDeviceCheckController;

    /**
     * Chooses whether the calorie row or the distance row is shown. It is read only in
     * onCreateView, so it must be set before the view is created.
     */
    boolean mIsCalorieTarget = false;

    @Override
    public int getValue() {
        return -1;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No goal is active until the user picks one or a default workout is applied.
        mTargetType = WorkoutGoalType.FREE;

        mAuthController = new AccountManager(getApplicationContext());
        mNativeWOPPController = new WorkoutManager();
        mNativeWOPPController.init(getApplicationContext());

        mUserProfileController = new CurrentWorkoutService(getApplicationContext());
        mUserProfileController.init(getApplicationContext());

        mDeviceCheckController = new DeviceFeatureChecker();
        mDeviceCheckController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_edit_hr_plan_parameters, container, false);

        mTextViewTime = (TextView) mLayout.findViewById(R.id.textViewTargetTime);
        mTextViewDistance = (TextView) mLayout.findViewById(R.id.textViewTargetDistance);
        mTextViewCalorie = (TextView) mLayout.findViewById(R.id.textViewTargetCalorie);

        mLayoutTime = (RelativeLayout) mLayout.findViewById(R.id.layoutTimeSetting);
        mLayoutDistance = (RelativeLayout) mLayout.findViewById(R.id.layoutDistanceSetting);
        mLayoutCalorie = (RelativeLayout) mLayout.findViewById(R.id.layoutCalorieSetting);

        mLayoutTime.setOnClickListener(mClickListener);
        mLayoutDistance.setOnClickListener(mClickListener);
        mLayoutCalorie.setOnClickListener(mClickListener);

        // Exactly one of the calorie and distance rows is visible; the time row is not touched
        // here.
        if (mIsCalorieTarget) {
            mLayoutCalorie.setVisibility(View.VISIBLE);
            mLayoutDistance.setVisibility(View.GONE);

        } else {
            mLayoutCalorie.setVisibility(View.GONE);
            mLayoutDistance.setVisibility(View.VISIBLE);

        }

        mLayoutHrZone = (LinearLayout) mLayout.findViewById(R.id.layoutHrZone);

        // Replays a workout that arrived before the text views were bound, now that the update
        // methods can write to them.
        if (mTempWorkout != null) {
            setDefaultWorkout(mTempWorkout);
        }

        return mLayout;

    }

    @Override
    public void onDestroy() {
        mDeviceCheckController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDialogCancel(final String tag) {
        super.onDialogCancel(tag);
        // Cancelling the profile prompt closes the whole activity, the same as pressing No.
        if ((tag != null) && tag.equals(TAG_PROFILE_UNFILLED)) {
            // プロフィールが登録されていなかった場合の処理
            this.getActivity().finish();
        }
    }

    @Override
    public void onDialogDismiss(final String tag) {
        // Dismissing the device-registration dialog navigates back.
        if ((tag != null) && tag.equals("TAG_DEVICE_UNREGISTERED")) {
            this.getActivity().onBackPressed();
        }
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        if (mListener != null) {
            // Passes half the zone span, e.g. bounds 120 and 150 give (150 - 120) / 2 = 15. If the
            // bounds have not been computed yet, both are 0 and this passes 0.
            mListener.onParameterChanged((   mUpperHr - mLowerHr) / 2);
        }

        return;
    }

    @Override
    public void onNegativeButtonClick(final String tag) {
        super.onNegativeButtonClick(tag);
        if (tag.equals(TAG_PROFILE_UNFILLED)) {
            // プロフィールが登録されていなかった場合の処理
            this.getActivity().finish();
        }
    }

    @Override
    public void onNeutralButtonClick(final String tag) {
        // Any neutral button click finishes the activity, whatever the tag.
        this.getActivity().finish();
    }

    @Override
    public void onPositiveButtonClick(final String tag) {
        // プロフィール未設定 かつ 「はい」がクリックされた場合
        if (TAG_PROFILE_UNFILLED.equals(tag)) {
            showProfileEditActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // デバイス未登録のチェック
        if (!mDeviceCheckController.isDeviceRegisted()) {
            // デバイス未登録の場合はイントロを表示
            showDeviceIntroduction();
            // Returning here skips the profile check and the bound computation until the device is
            // registered.
            return;
        }

        // プロフィール情報の導出
        // プロフィール未設定の場合はダイアログで行うかを促す
        if (!checkProfileHeartRate()) {
            showProfileEdit();
        }

        // Runs even after the profile prompt is shown. setTargetHeartRate returns early when no
        // profile session exists.
        setTargetHeartRate();

    }

    @Override
    public void onReturnPickedValue(final String tag, final double value) {
        if (tag.equals(ID_TARGET_DISTANCE)) {
            // The picker returns kilometers, which are converted to whole meters, e.g. 5.5 becomes
            // 5500, with any fraction of a meter truncated.
            updateDistanceTarget((int) (value * 1000));

        } else if (tag.equals(ID_TARGET_CALORIE)) {
            // The picked calorie value is truncated to an int.
            updateCalorieTarget((int) value);
        }
    }

    final void showTargetCaloriePickerDialog() {
        NumberPickerDialog dialog = new NumberPickerDialog();

        // Range is 0 to 4990 in steps of 10. The default is 300 when no positive calorie goal is
        // set, including the initial 0 and the unset -1.
        dialog.setMax(4990.0);
        dialog.setMin(0.0);
        dialog.setInterval(10);

        if (0 < mCalorie) {
            dialog.setDefaultValue(mCalorie);

        } else {
            dialog.setDefaultValue(300.0);
        }

        dialog.setNumberMode(0);
        dialog.setNumberUnitString(UnitConverter.getCaloriesLabel(getApplicationContext()));
        dialog.setTitle(getString(R.string.id_txt_wop_calorie));

        dialog.setTargetFragment(this, 0);

        dialog.show(getFragmentManager(), ID_TARGET_CALORIE);
    }

    final void showTargetDistancePickerDialog() {
        DistanceSettingDialogFragment dialog = new DistanceSettingDialogFragment();

        dialog.setTargetFragment(this, 0);

        dialog.setTitle(getString(R.string.id_txt_dist));

        // With no positive distance, the dialog keeps its own default.
        if (0 < mDistance) {
            dialog.setDefaultValue(mDistance);
        }

        dialog.show(getFragmentManager(), ID_TARGET_DISTANCE);
    }

    final void showTargetTimePickerDialog() {

        // Splits milliseconds into hours and minutes, e.g. 5,400,000 ms is 5400 s, giving hour 1
        // and minute 30.
        int defaultHour = (mTime / 1000) / 60 / 60;
        int defaultMin = ((mTime / 1000) / 60 ) % 60;

        // A zero time opens with 30 minutes, so an unset time (-1 ms) opens at 0:30 and 2:00
        // stays at 2:00.
        if( defaultHour == 0 && defaultMin == 0 ){
            defaultMin = 30;
        }
        TimePickerDialog dialog = new TimePickerDialog();

        // Hours are limited to 0–9 and minutes move in 5-minute steps.
        dialog.setHourMax(9);
        dialog.setHourMin(0);
        dialog.setMinInterval(5);

        dialog.setDefault(defaultHour, defaultMin);
        dialog.setTitle(R.string.id_txt_time);

        dialog.setTargetFragment(this, 0);

        dialog.show(getFragmentManager(), ID_TARGET_TIME);
    }

    private void updateCalorieTarget(final int value) {
        // A zero or negative value clears the calorie goal back to FREE. In both cases distance
        // and time are reset to -1, so only one goal stays set.
        if (value > 0) {
            mCalorie = value;

            mTextViewCalorie.setText(String.valueOf(value) + " " + UnitConverter.getCaloriesLabel(getApplicationContext()));
       
            mTargetType = WorkoutGoalType.CALORIE;

        } else {

            mCalorie = -1;

            mTextViewCalorie.setText("---");

            mTargetType = WorkoutGoalType.FREE;
        }

        mDistance = -1;
        mTime = -1;

        mTextViewTime.setText("-:--:--");

        // All three update methods pass 0 to the inherited notifyValueChanged after changing the
        // goal.
        notifyValueChanged(0);
    }

    private void updateDistanceTarget(final int value) {
        if (value > 0) {
            // Stored in meters and shown in kilometers with one decimal, e.g. 5500 is shown as
            // 5.5.
            mDistance = value;

            // m → km
            mTextViewDistance.setText(TextFormat.formatNumber(value / 1000.0, 1, false) + " " + UnitConverter.getLengthUnitLabel(getApplicationContext()));
  
            mTargetType = WorkoutGoalType.DISTANCE;

        } else {
            mDistance = -1;

            mTextViewDistance.setText("---");

            mTargetType = WorkoutGoalType.FREE;
        }

        // Clears the calorie and time goals and their labels so that distance is the only goal
        // left.
        mCalorie = -1;
        mTime = -1;

        mTextViewCalorie.setText("---");
        mTextViewTime.setText("-:--:--");

        notifyValueChanged(0);
    }

    private void updateTimeTarget(final int value) {
        if (value > 0) {

            // The value is in milliseconds and is shown via seconds, e.g. 5,400,000 becomes
            // formatHms(5400).
            mTime = value;
            mTextViewTime.setText(DateUtils.formatHms(value / 1000));
            mTargetType = WorkoutGoalType.TIME;

        } else {
            mTime = -1;

            mTextViewTime.setText("-:--:--");

            mTargetType = WorkoutGoalType.FREE;
        }

        mCalorie = -1;
        mDistance = -1;

        mTextViewCalorie.setText("---");
        mTextViewDistance.setText("---");

        notifyValueChanged(0);
    }

    public int getLowerValue() {
        return mLowerHr;
    }

    public double getTargetCalorie() {
        return mCalorie;
    }

    public double getTargetDistance() {
        return mDistance;
    }

    public int getTargetTime() {
        return mTime;
    }

    public WorkoutGoalType getTargetType() {
        return mTargetType;
    }

    public int getUpperValue() {
        return mUpperHr;
    }

    @Override
    public void onReturnTime(final String tag, final int hourOfDay, final int minute) {
        if (tag.equals(ID_TARGET_TIME)) {
            // Converts hours and minutes to milliseconds, e.g. 1 h 30 min gives (60 + 30) * 60 *
            // 1000 = 5,400,000.
            updateTimeTarget((hourOfDay * 60 + minute) * 60 * 1000);
        }

    }

    @Override
    public void setDefaultWorkout(final Workout wo) {

        // Only fat-burn, health and stamina workouts are applied, and they are cast to
        // HeartRateZoneWorkout; any other type is ignored.
        if ((wo.getWorkoutType() == WorkoutType.FAT_BURN) || (wo.getWorkoutType() == WorkoutType.HEALTH)
                || (wo.getWorkoutType() == WorkoutType.STAMINA)) {

            // Before onCreateView the text views are null, so the workout is kept for later
            // instead of being written to the views.
            if( mTextViewDistance == null ){

                mTempWorkout = wo;

            } else {

                final HeartRateZoneWorkout heartRateWorkout =
                    (HeartRateZoneWorkout) wo;

                // The matching update method sets the field again and refreshes the labels. A goal
                // type other than these three changes nothing.
                if (heartRateWorkout.getTargetType() == WorkoutGoalType.DISTANCE) {
                    mDistance = heartRateWorkout.getTargetValue();
                    updateDistanceTarget((int) mDistance);
                } else if (heartRateWorkout.getTargetType() == WorkoutGoalType.TIME) {
                    mTime = (int) heartRateWorkout.getTargetValue();
                    updateTimeTarget(mTime);
                } else if (heartRateWorkout.getTargetType() == WorkoutGoalType.CALORIE) {
                    mCalorie = heartRateWorkout.getTargetValue();
                    updateCalorieTarget((int) mCalorie);
                }

                // Clears the pending workout so that a later onCreateView does not apply it again.
                mTempWorkout = null;
            }
        }
    }

    /**
     * 心拍数の目標を設定
     */
    protected void setTargetHeartRate() {

        // Bounds need the profile session of the current user id; without it the previous bounds
        // stay.
        RunningSession session = mUserProfileController.getProfile(mAuthController.getUserId());
        if (session == null) {
            // プロフィール未登録の場合は算出できない
            return;
        }
        // The host activity must be an EditWorkoutPlanActivity. Its selected plan type decides
        // which workout class supplies the ratio and bounds.
        final WorkoutType type = ((EditWorkoutPlanActivity) this.getActivity())
                .getCurrentSettingPlan();

        // 計画種別により準備
        HeartRateZoneWorkout work = null;
        switch (type) {
        case STAMINA:
            work = new StaminaWorkout();
            break;
        case FAT_BURN:
            work = new FatBurnWorkout();
            break;
        case HEALTH:
            work = new HealthWorkout();
            break;
        default:
            // Other plan types leave the bounds unchanged and redraw nothing.
            return;
        }

        // 心拍数を算出
        // 心拍数表示用に整数化
        double scaledTarget = HeartRateUtils.scaleHeartRate(session.getMaxHeartRate(), session.getRestingHeartRate(), work.getAverageRatio());
        // The target is scaled from the max and resting rates with the workout's average ratio.
        // The bounds are then derived from the same two rates.
        work.setTargetValue(scaledTarget);
        work.setBounds(session.getMaxHeartRate(), session.getRestingHeartRate());
        // Bounds are truncated toward zero, e.g. 142.7 becomes 142.
        mUpperHr = (int) work.getUpperBound();
        mLowerHr = (int) work.getLowerBound();

        showHrZone();
    }

    public void showTargetCalorieEditor() {
        // Takes effect only when onCreateView next runs.
        mIsCalorieTarget  = true;
    }

    public void showTargetDistanceEditor() {
        mIsCalorieTarget = false;
    }

    public void showHrZone(){

        // Clears the old digits so that repeated onResume calls redraw the zone instead of
        // appending to it.
        mLayoutHrZone.removeAllViews();
        // Pads the value to three digits, e.g. 95 becomes "095", and draws each character as one
        // image at 80% size.
        String hrZoneLowerBonud = String.format(LocaleUtil.getLocale(), "%03d", mLowerHr);
        for (int i = 0; i < hrZoneLowerBonud.length(); i++) {
            Bitmap number = loadNumberImage(hrZoneLowerBonud.charAt(i), 0.8f);
            ImageView imageView = new ImageView(getActivity().getApplicationContext());
            imageView.setImageBitmap(number);
            mLayoutHrZone.addView(imageView);
        }

        ImageView imageView = new ImageView(getActivity().getApplicationContext());
        // The hyphen is scaled to 80% like the digits, e.g. a width of 50 becomes 40.
        Bitmap hyphen = BitmapFactory.decodeResource(getResources(), R.drawable.img_number_plan_hyphen);
        final int width = hyphen.getWidth();
        final int height = hyphen.getHeight();

        final int newWidth = (int) (width * 0.8f);
        final int newHeight = (int) (height * 0.8f);

        hyphen = Bitmap.createScaledBitmap(hyphen, newWidth, newHeight, true);
        imageView.setImageBitmap(hyphen);
        mLayoutHrZone.addView(imageView);

        // The upper bound is drawn after the hyphen in the same way, so the row reads
        // lower-hyphen-upper.
        String hrZoneUpperBonud = String.format(LocaleUtil.getLocale(), "%03d", mUpperHr);
        for (int i = 0; i < hrZoneUpperBonud.length(); i++) {
            Bitmap number = loadNumberImage(hrZoneUpperBonud.charAt(i), 0.8f);
            ImageView imageView2 = new ImageView(getActivity().getApplicationContext());
            imageView2.setImageBitmap(number);
            mLayoutHrZone.addView(imageView2);
        }

    }

    /*
     * checkers
     */

    private boolean checkProfileHeartRate() {
        // Returns false when there is no session or when either heart rate is not positive, and
        // that result triggers the profile prompt.
        RunningSession session = mUserProfileController.getProfile(mAuthController.getUserId());
        // Heart-rate values can be derived only when both the max and resting heart rates are positive.
        if( session != null && session.getMaxHeartRate() > 0 && session.getRestingHeartRate() > 0){
            return true;
        }

        return false;
    }

    /*
     * show dialog
     */
    private void showProfileEdit() {
     // プロフィールの設定を促す
        final JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
        // Yes opens the profile editor through onPositiveButtonClick; No or cancel finishes the
        // activity.
        dialogFragment.setMessage(getString(R.string.id_txt_hr_input_conf));
        dialogFragment.setTargetFragment(this, 1);
        dialogFragment.setButtonCount(2);
        dialogFragment.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dialogFragment.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dialogFragment.show(this.getFragmentManager(), TAG_PROFILE_UNFILLED);
    }

    private Bitmap loadNumberImage(char number, float ratio) {

        Resources resource = getResources();
        // Decodes the digit drawable on every call, once per character drawn.
        Bitmap src = BitmapFactory.decodeResource(resource, loadNumberImageResource(number));

        // A ratio of exactly 1 returns the decoded bitmap as is. Otherwise the sizes are
        // truncated, e.g. 37 * 0.8 = 29.6 becomes 29, and the unscaled source is recycled once the
        // scaled copy exists.
        if (ratio != 1) {
            final int width = src.getWidth();
            final int height = src.getHeight();

            final int newWidth = (int) (width * ratio);
            final int newHeight = (int) (height * ratio);
            Bitmap rt = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
            src.recycle();
            src = rt;
        }

        return src;
    }

    private int loadNumberImageResource(char number) {
        // Any character that is not a digit falls back to the zero image.
        int res = R.drawable.img_number_plan_0;
        switch (number) {
        case '0':
            res = R.drawable.img_number_plan_0;
            break;
        case '1':
            res = R.drawable.img_number_plan_1;
            break;
        case '2':
            res = R.drawable.img_number_plan_2;
            break;
        case '3':
            res = R.drawable.img_number_plan_3;
            break;
        case '4':
            res = R.drawable.img_number_plan_4;
            break;
        case '5':
            res = R.drawable.img_number_plan_5;
            break;
        case '6':
            res = R.drawable.img_number_plan_6;
            break;
        case '7':
            res = R.drawable.img_number_plan_7;
            break;
        case '8':
            res = R.drawable.img_number_plan_8;
            break;
        case '9':
            res = R.drawable.img_number_plan_9;
            break;
        }
        return res;

    }
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Matches the clicked view by identity against the three goal rows; clicks on other
            // views do nothing.
            if (v == mLayoutTime) {
                showTargetTimePickerDialog();
            } else if (v == mLayoutDistance) {
                showTargetDistancePickerDialog();
            } else if (v == mLayoutCalorie) {
                showTargetCaloriePickerDialog();
            }

        }
    };

    /**
     * Container for the zone digit images. It is bound in onCreateView and must be set before
     * showHrZone runs.
     */
    LinearLayout mLayoutHrZone;
}
