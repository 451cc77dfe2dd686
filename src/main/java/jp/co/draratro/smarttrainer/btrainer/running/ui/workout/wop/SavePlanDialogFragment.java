/*
 * Asks the user for a name under which to save a workout plan, pre-filled with a generated
 * default. The workout type, target value and an optional preset title are kept in the arguments
 * Bundle so they survive fragment recreation. onAttachActivity requires the host activity to
 * implement DialogEditTextListener and creates the workout and account managers that
 * createDefaultTitle queries for existing names. Pressing the positive button hands the dialog tag
 * and entered text to the host, and onDismiss releases both managers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class SavePlanDialogFragment extends JogCommonDialogFragment {
    static final String KEY_DEFAUL_TITLE = "KEY_DEFAUL_TITLE";
    static final String KEY_PLAN_TYPE = "KEY_PLAN_TYPE";
    static final String KEY_TARGET_VALUE = "KEY_TARGET_VALUE";

    DialogEditTextListener mEditTextListener;
    WorkoutType mWorkoutType;
    EditText mEditText;
    // ユーザー管理用コントローラ
    AccountManager mAuthController;
    // WorkOutを管理するコントローラ
    WorkoutManager mNativePackageController;

    public static interface DialogEditTextListener {
        /**
         * OKボタンが押下されたタイミングで呼び出される.
         *
         * @param tag  ダイアログのタグ
         * @param text 表示されていた入力文字列
         */
        void onTextEdited(String tag, String text);
    }

    public SavePlanDialogFragment() {
        // The Bundle is created here so the setters can write into it before the dialog is shown.
        setArguments(new Bundle());
    }

    public void setText(String text) {
        getArguments().putString(KEY_DEFAUL_TITLE, text);
    }

    public void setNativePlanType(WorkoutType plan) {
        // The type is stored as its ordinal; getWorkoutType maps it back and falls back to ordinal
        // 0 when the key is missing.
        getArguments().putInt(KEY_PLAN_TYPE, plan.ordinal());
    }

    public void setTargetValue(double value) {
        getArguments().putDouble(KEY_TARGET_VALUE, value);
    }

    public WorkoutType getWorkoutType() {
        return EnumUtil.getEnumConstant(WorkoutType.class, getArguments().getInt(KEY_PLAN_TYPE, 0));
    }

    public double getTargetValue() {
        return getArguments().getDouble(KEY_TARGET_VALUE, 0);
    }

    public String getText() {
        // Returns an empty string before setDialog has created the edit field.
        return mEditText != null ? mEditText.getText().toString() : "";
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // 初回のみリスナーとコントローラを初期化する
        if (mEditTextListener == null) {
            if (!(activity instanceof DialogEditTextListener)) {
                // Fails immediately if the host cannot receive the result.
                throw new ClassCastException("Activity not implements DialogListener.");
            }
            mEditTextListener = (DialogEditTextListener) activity;
            mNativePackageController = new WorkoutManager();
            mNativePackageController.init(getActivity().getApplicationContext());
            mAuthController = new AccountManager(getActivity().getApplicationContext());
            mAuthController.init(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonType) {
        if (buttonType == DialogInterface.BUTTON_POSITIVE) {
            if (mEditTextListener != null) {
                // Only the positive button reports the text; other buttons go straight to the base
                // handling.
                mEditTextListener.onTextEdited(getTag(), getText());
            }
        }
        super.onClick(dialog, buttonType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.id_txt_wop_save_ttl);
        setMessage(R.string.id_txt_wop_save_dsc);
        setButtonCount(2);
        setPositiveButtonTextId(R.string.id_txt_wop_save_ttl);
        setNegativeButtonTextId(R.string.id_txt_btn_cancel);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Requires onAttachActivity to have run first, since both managers are created there.
        mNativePackageController.release(getActivity().getApplicationContext());
        mAuthController.release(getActivity().getApplicationContext());
        super.onDismiss(dialog);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_title, null, false);
        mEditText = (EditText) view.findViewById(R.id.editText);
        String defaultTitle = getArguments().getString(KEY_DEFAUL_TITLE);
        double targetValue = getArguments().getDouble(KEY_TARGET_VALUE);
        // A default is generated only when setText was never called.
        if (defaultTitle == null) {
            defaultTitle = createDefaultTitle(getWorkoutType(), targetValue);
        }
        mEditText.setText(defaultTitle);
        builder.setView(view);
    }

    private String createDefaultTitle(WorkoutType workoutType, double targetValue) {
        String title = "";
        // TIME, WALKING, CALORIE, PACE and DISTANCE return a name built from the target value; the
        // other types, including those without a case, fall through to the numbering loop below.
        switch (workoutType) {
            case HEALTH:
                title += getResources().getString(R.string.id_txt_wop_relax_short);
                break;
            case FREE:
                title += getResources().getString(R.string.id_txt_wop_free);
                break;
            case FAT_BURN:
                title += getResources().getString(R.string.id_txt_wop_burn_short);
                break;
            case STAMINA:
                title += getResources().getString(R.string.id_txt_wop_stamina_short);
                break;
            case FULL_CUSTOMIZE:
                title += getResources().getString(R.string.id_txt_wop_detail_short);
                break;
            case TIME:
                title += getResources().getString(R.string.id_txt_wop_time_short);
                // The target is divided by 1000 and then by 60 and truncated, e.g. 1800000 gives
                // 30.
                title += String.valueOf((int) (targetValue / 1000 / 60));
                title += getString(R.string.id_txt_min);
                return title;
            case WALKING:
                title += getResources().getString(R.string.id_txt_wop_walking);
                title += String.valueOf((int) targetValue);
                title += getString(R.string.id_txt_unit_step);
                return title;
            case CALORIE:
                title += getResources().getString(R.string.id_txt_wop_calorie_short);
                title += String.valueOf((int) targetValue);
                title += UnitConverter.getCaloriesLabel(getActivity());
                return title;
            case PACE:
                title += getResources().getString(R.string.id_txt_wop_pace_short);
                // The target is divided by 1000 and truncated to whole seconds before pace
                // formatting.
                title += DateUtils.formatPace((long) (targetValue / 1000));
                return title;
            case DISTANCE:
                title += getResources().getString(R.string.id_txt_wop_dist_short);
                // The target divided by 1000 is shown with one decimal, e.g. 5000 becomes 5.0,
                // followed by the user's length unit label.
                double dist = targetValue / 1000;
                title += TextFormat.formatNumber(dist, 1, false);
                title += UnitConverter.getLengthUnitLabel(getActivity());
                return title;
            case TREADMILL_FREE:
                title += getResources().getString(R.string.id_txt_wop_treadmill_free_short);
                break;
            default:
                break;
        }
        // 既存のワークアウト名と重複しない連番を付ける
        int num = 1;
        String viewTitle;
        while (true) {
            // %02d pads only to two digits, so numbers from 100 on have three or more.
            viewTitle = title + String.format(LocaleUtil.getLocale(), "%02d", num);
            List<WorkoutInfo> workouts = mNativePackageController.getWorkoutInfoList(mAuthController.getUserId());
            // Without a workout list the first candidate, ending in 01, is used.
            if (workouts == null) {
                break;
            }
            boolean isSameName = false;
            for (WorkoutInfo workout : workouts) {
                // Names are compared with exact, case-sensitive equality.
                if (workout.getName().equals(viewTitle)) {
                    isSameName = true;
                    break;
                }
            }
            if (!isSameName) {
                break;
            }
            num += 1;
        }
        return viewTitle;
    }
}
