/*
 * Abstract base fragment for screens that edit one workout plan parameter. On attach it keeps the
 * host activity as the change listener if the activity implements OnParameterChangeListener, and
 * it reads the current distance unit. Subclasses supply getValue and setDefaultWorkout. The shared
 * helpers show a coaching hint until a preference records it as seen, and a device introduction
 * dialog that is held in a field until its dismissal clears it. A third helper opens profile
 * editing for a result.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CheckBoxIncludeDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.ConductDeviceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * パラメータ設定画面の基底クラス
 */
public abstract class BaseEditParamFragment extends JogBaseFragment {

    /** 距離の単位 */
    DistanceUnit mCurrentDistanceType;

    /** パラメータを通知するための外部Activity */
    OnParameterChangeListener mListener;

    /**
     * These tags name the dialogs in the fragment manager, and onDialogDismiss compares against
     * them to know which dialog closed.
     */
    protected static final String TAG_TRANSFER_COACHING = "TAG_TRANSFER_COACHING";
    protected static final String TAG_DEVICE_UNREGISTERED = "TAG_DEVICE_UNREGISTERED";
    /**
     * Request code that the result from ProfileEditActivity comes back with after
     * showProfileEditActivity.
     */
    protected static final int REQUEST_PROFILE_FILL = 100;

    /** ダイアログ */
    protected CheckBoxIncludeDialogFragment dialog;

    /** 外部機器接続ダイアログ */
    ConductDeviceDialogFragment mDeviceDialog;

    /**
     * 選択された値を返します。
     *
     * @return 整数値
     */
    public abstract int getValue();

    protected void notifyValueChanged(int value) {
        // 値をActivityに通知
        if (mListener != null) {
            // The listener gets getValue(), read from the subclass at the moment of the call.
            mListener.onParameterChanged(getValue());
        }
    }

    /** 現在選択されている距離単位を取得します。 */
    public DistanceUnit getCurrentDistanceType() {
        return mCurrentDistanceType;
    }

    /**
     * 既定の値を設定します。
     *
     * @param workout 設定値を格納するためのワークアウト
     */
    public abstract void setDefaultWorkout(Workout workout);

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // The listener is only set when the host implements the interface; otherwise it stays null
        // and notifications are skipped.
        if (getActivity() instanceof OnParameterChangeListener) {
            mListener = (OnParameterChangeListener) getActivity();
        }

        // 距離/速度単位(km/mile)を取得
        mCurrentDistanceType = UnitConverter.getLengthUnit(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops notifications to an activity this fragment has left.
        mListener = null;
    }

    /**
     * When the dialog tagged TAG_DEVICE_UNREGISTERED closes, mDeviceDialog is cleared so
     * showDeviceIntroduction can open it again; all tags then reach the base handler.
     */
    @Override
    public void onDialogDismiss(String tag) {
        // 参照を破棄
        if (TAG_DEVICE_UNREGISTERED.equals(tag)) mDeviceDialog = null;
        super.onDialogDismiss(tag);
    }

    /** コーチングの案内ダイアログを表示します。 */
    protected void showCoachingDialog() {
        // The hint is shown only while the preference says the coaching view has not been shown
        // yet.
        boolean shouldShow = !ViewPreferenceAccessor.isJogCoachingViewShown(getApplicationContext());
        if (shouldShow) {
            CheckBoxIncludeDialogFragment df = new CheckBoxIncludeDialogFragment();
            df.setMessage(getString(R.string.id_txt_wop_transfer_coaching));
            // Registers this fragment as the dialog's target with request code 1.
            df.setTargetFragment(this, 1);
            df.setButtonCount(1);
            df.setCheckBoxText(R.string.id_txt_dont_ask_again);
            df.show(getFragmentManager(), TAG_TRANSFER_COACHING);
        }
    }

    /** 外部機器接続の案内を表示します。 */
    protected void showDeviceIntroduction() {
        // A non-null field means the device dialog is already up, so repeated calls do not stack a
        // second one.
        if (mDeviceDialog == null) {
            mDeviceDialog = new ConductDeviceDialogFragment();
            mDeviceDialog.setMessage(R.string.id_txt_dev_necessary);
            mDeviceDialog.setTargetFragment(this, 1);
            mDeviceDialog.show(getFragmentManager(), TAG_DEVICE_UNREGISTERED);
        }
    }

    protected void showProfileEditActivity() {
        Intent intent = new Intent(getApplicationContext(), ProfileEditActivity.class);
        // The boolean extra marks this launch as coming from plan editing.
        intent.putExtra("KEY_START_FROM_PLAN_EDIT", true);
        startActivityForResult(intent, REQUEST_PROFILE_FILL);
    }


}
