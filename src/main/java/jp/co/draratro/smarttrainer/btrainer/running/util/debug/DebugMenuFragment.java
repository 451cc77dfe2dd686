/*
 * Builds the debug settings screen from an XML preference resource and dispatches taps by
 * preference key. Two keys act in place: one inserts dummy workout summaries and one imports
 * workout files, and each then shows a toast. Each of the other listed keys opens a separate debug
 * activity. A key not listed here gets no action of its own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

/***
 * デバッグ用のデータを生成するための設定画面
 *
 * デバッグメニュー
 * PreferenceXMLのクラス
 */
public class DebugMenuFragment extends PreferenceFragment {

    /** @see android.preference.PreferenceFragment#onCreate(android.os.Bundle) */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.debug_prefs);
    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
        // Keys are compared against fixed strings that must match the keys declared in the
        // preference XML; an unmatched key falls through every branch.
        if (preference.getKey().equals("addSummaryDB")) {
            // The toast below is shown once this helper call has returned.
            DummyWorkoutHelper.insertDummyData(getActivity().getApplicationContext());
            ToastUtils.showToast(getActivity(), "addSummaryDB");

        } else if (preference.getKey().equals("nfcSetting")) {
                startActivity(new Intent(getActivity().getApplicationContext(), DebugNfcSettingActivity.class));

        } else if (preference.getKey().equals("deviceInfo")) {
                startActivity(new Intent(getActivity().getApplicationContext(), DebugDeviceInfoActivity.class));

        } else if (preference.getKey().equals("sensorInfo")) {
            startActivity(new Intent(getActivity().getApplicationContext(), DebugSensorInfoActivity.class));

        } else if (preference.getKey().equals("musicDebug")) {
            startActivity(new Intent(getActivity().getApplicationContext(), DebugSpeechActivity.class));

        } else if (preference.getKey().equals("importLog")) {
            DummyWorkoutHelper.importWorkoutFiles(getActivity().getApplicationContext());
            ToastUtils.showToast(getActivity(), "Import Completed.");

        } else if (preference.getKey().equals("createLog")) {
            startActivity(new Intent(getActivity().getApplicationContext(), DebugCreateLogActivity.class));

        } else if (preference.getKey().equals("encryptFile")) {
            startActivity(new Intent(getActivity().getApplicationContext(), DebugEncryptActivity.class));
        }

        // The base result is returned for every key, handled or not, so the framework still
        // processes the click as it normally would.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
