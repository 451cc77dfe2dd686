/*
 * Specializes the premium device sync button so that it never requires heart rate, downloads voice
 * contents through DownloadFileTask, and asks the device controller whether voice contents exist
 * for a locale and package. A "force_transfer_ax" preference forces the plan to be sent again:
 * while it is true, or absent (it defaults to true), isEqualsCurrentSetting reports false.
 * changeStateTransferCompleted clears the flag before handing over to the parent. onCreate must
 * run before either method, because it loads the preferences they read.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PremiumDeviceSyncButtonFragment;

/**
 * Button for syncing a plan with the device.
 */
public class AxDeviceSyncButtonFragment extends PremiumDeviceSyncButtonFragment {
    /** Preference key */
    public static final String FORCE_TRANSFER_AX = "force_transfer_ax";

    /** SharedPreferences */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both preference overrides below dereference this field, so they throw
        // NullPointerException if they are called before onCreate.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    protected boolean isHeartRateRequired() {
        return false;
    }

    @Override
    protected void downloadVoiceContents() {
        // download
        new DownloadFileTask(this, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://smash.partner.example/sound/PARTNER_VOICE.zip");
    }

    @Override
    protected boolean hasVoiceContents(Locale transferringLocale, String transferringworkoutPlanPackageId, String transferringwopID) {
        // The wop id argument is not used; only the locale and the package id reach the device
        // controller.
        return mDeviceController.hasVoiceContents(transferringLocale, transferringworkoutPlanPackageId);
    }

    @Override
    protected boolean isEqualsCurrentSetting() {
        boolean forceTransfer = mSharedPreferences.getBoolean(FORCE_TRANSFER_AX, true);

        // On first use the key is absent and reads true, so the result is false whatever the
        // parent says. After a completed transfer stores false, the parent's comparison decides.
        return forceTransfer == true ? false : super.isEqualsCurrentSetting();
    }

    @Override
    public void changeStateTransferCompleted() {
        // フラグを戻す
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FORCE_TRANSFER_AX, false);
        // commit writes synchronously, so the flag is already false when the parent's completion
        // handling runs.
        editor.commit();

        super.changeStateTransferCompleted();
    }
}
