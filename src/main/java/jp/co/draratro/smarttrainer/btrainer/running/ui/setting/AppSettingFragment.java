/*
 * Builds the in-app settings screen from a preference XML resource and keeps each entry in step
 * with two stores: app-side values in UserSettings and device-side values read and written through
 * a RunningDeviceController. onCreate looks up each preference, seeds it from the current value
 * and attaches a change listener. Each listener writes the new value, updates the widget itself
 * and sends an action log through ServerBridge, and device values are also pushed to the device
 * while it is connected. Device state changes arrive as handler messages that call
 * updateDeviceSettings, which enables or disables the device entries and reloads their values.
 * Clicks on plain entries and on disabled device entries go through onPreferenceTreeClick, which
 * opens dialogs or activities, and dialog results return through the DialogListener and
 * number-picker callbacks. Controllers are created in onCreate, the device controller is
 * initialised in onResume, and all are released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.GuideLevel;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog.OnNumberPickerListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.DemoSelectActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox.V1Activity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link.ServiceLinkActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaDialogFragment.Page;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SyncDialogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DummyWorkoutHelper;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

/**
 * アプリ内設定画面 Fragment
 */
public class AppSettingFragment extends PreferenceFragment
    implements
        DialogListener,
        OnNumberPickerListener {

	/**
	 * Dialog tag checked in onPositiveButtonClick and onNegativeButtonClick; positive keeps auto
	 * upload on and logs it, negative turns it off in both the store and the toggle.
	 */
	private static final String TAG_AUTO_UPLOAD_CONFIRM = "TAG_AUTO_UPLOAD_CONFIRM";

	/**
	 * Tag of the two-button sign-in prompt from showNeedSigninDialog; a positive click opens
	 * SigninActivity.
	 */
	private static final String TAG_SIGN_IN_REQUIRED = "TAG_SIGN_IN_REQUIRED";

	/**
	 * Tag of the manual-sync confirmation shown from onPreferenceTreeClick; a positive click opens
	 * SyncDialogActivity.
	 */
	private static final String TAG_SYNC_CONFIRM = "TAG_SYNC_CONFIRM";

	/**
	 * Tag of the voice memo length picker; onReturnPickedValue acts only on results carrying this
	 * tag.
	 */
	private static final String TAG_VOICE_REC_SETTINGS = "TAG_VOICE_REC_SETTINGS";

    JogTogglePreference mPrefAutoUpload;

    JogTogglePreference mPrefAutoMeta;

    /**
     * Voice memo length entry; it has a click listener instead of a change listener because the
     * value is chosen in a NumberPickerDialog.
     */
    private JogPreference mPrefDeviceRecTime;

    JogTogglePreference mPrefAutoPause;

    JogTogglePreference mPrefNotification;

    JogTogglePreference mPrefDeviceAvls;

    /**
     * Debug-only toggle, created in code and added to "key_app_category" only when
     * DummyWorkoutHelper.isDebuggable is true; otherwise it stays null.
     */
    JogTogglePreference mPrefDPC;

    JogListPreference mPrefDeviceGps;

    JogListPreference mPrefDeviceHeartRate;

    /**
     * Dialog currently opened by this fragment. While it is non-null, showMessageDialog and the
     * EULA, privacy, license and app-info branches open nothing new. onDialogDismiss sets it back
     * to null.
     */
    JogBaseDialogFragment mShowingDialog;

    private JogPreference mPrefServiceConnect;

    /**
     * App-side settings store, created and initialised on every onCreate and released in
     * onDestroy.
     */
    UserSettings mConfigureController;

    DeviceFeatureChecker mDeviceCapabilityController;

    RunningDeviceController mDeviceController;

    ServerBridge mJogActionLogController;

    /**
     * Receives device messages for this fragment and calls updateDeviceSettings; paused and
     * resumed with the fragment.
     */
    private DeviceConnectionHandler mDeviceConnectionHandler;

    JogListPreference mPrefDeviceGuidanceVolume;

    /**
     * Hosting activity as a click listener, set in onAttach only when the activity implements the
     * interface, so callers check it for null.
     */
    OnSettingsClickListener mListener;

    /**
     * 設定画面 クリックリスナー
     */
    public interface OnSettingsClickListener {
        /**
         * クリックした時
         * @param target クリックした項目
         */
    	void onClicked(SettingLayer target);
    }

    /**
     * 設定画面SettingActivity上で実行するレイヤ
     */
    public enum SettingLayer {
    	
    	  /**
    	   * Unit is what the "key_distance_unit" click passes to the listener.
    	   */
    	  Unit		// 単位設定
    	, Fitness_Service; // フィットネスサービス
    }

    /**
     * 常に "false" を返す
     * @param country
     * @return
     */
    private String checkPreviousResult( String country ) {
        // Fixed result, so isAsicsEnabled depends only on whether the country is "JP".
        String rc = "false";
        return rc;

    }

    /**
     * 設定変更ログ用の画面IDを取得
     * @param id
     * @return
     */
    final String getScreenId(final String id, final Boolean mode) {
        // Builds the action-log id from the activity name, the item id and the new state, e.g. id
        // "AVLS" with mode true gives "<activity name>_AVLS_On"; mode is unboxed, so a null
        // Boolean throws.
        return AppSettingActivity.getActivityName() + "_" + id + (mode ? "_On" : "_Off");
    }

    /**
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the listener leaves mListener null, and unit clicks
        // are then ignored.
        if (activity instanceof OnSettingsClickListener) {
            mListener = (OnSettingsClickListener) activity;
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * @see android.preference.PreferenceFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the preference tree first; every findPreference call below depends on these keys
        // being present in setting_prefs_app.
        addPreferencesFromResource(R.xml.setting_prefs_app);

        mConfigureController = new UserSettings();
        mConfigureController.init(getActivity().getApplicationContext());
        // The capability checker, device controller and handler are created only when null, while
        // the settings store and log bridge are always recreated.
        if (mDeviceCapabilityController == null) {
            mDeviceCapabilityController  = new DeviceFeatureChecker();
            mDeviceCapabilityController.init(getActivity().getApplicationContext());
        }
        if (mDeviceController == null) {
            // All four listener hooks return null. The fragment only reads and writes device
            // settings and learns the connection state through the handler.
            mDeviceController = new RunningDeviceController() {
				@Override
				protected SensorListener getSensorEventListener() {
					return null;
				}

				@Override
				protected TempoController getTwelveToneAnalyzeListener() {
					return null;
				}

				@Override
				protected WorkoutSession getWorkoutEventListener() {
					return null;
				}

				@Override
				protected Controller getLoggingDataEventListener() {
					return null;
				}};
        }
        if (mDeviceConnectionHandler == null) mDeviceConnectionHandler = new DeviceConnectionHandler(this);
        // The handler has to be attached before onResume calls init, so that connection messages
        // reach updateDeviceSettings.
        mDeviceController.setHandler(mDeviceConnectionHandler);
        mJogActionLogController  = new ServerBridge();
        mJogActionLogController.init(getActivity().getApplicationContext());

        // 自動アップロード
        mPrefAutoUpload =
        (JogTogglePreference)getPreferenceScreen()
        .findPreference("settings_auto_upload");
        // Seeds the toggle from the stored value instead of the framework's own saved preference.
        mPrefAutoUpload.setChecked(mConfigureController.isAutoUploadEnabled());
        mPrefAutoUpload.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only a real change is acted on, and the handler returns false so the framework
                // stores nothing; the listener sets the checked state itself, e.g. switching on
                // stores true, checks the toggle and logs "<activity
                // name>_AutoUploadActivityLog_On".
                if (mPrefAutoUpload.isChecked() != (Boolean)newValue) {
                    boolean enabled = (Boolean)newValue;
                    mConfigureController.setAutoUpload(enabled);
                    mPrefAutoUpload.setChecked(enabled);
                    mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("AutoUploadActivityLog",enabled));
                }
                return false;
            }
        });

        // 自動ポーズ
        mPrefAutoPause =
                (JogTogglePreference)getPreferenceScreen()
                .findPreference("settings_auto_pause");
        mPrefAutoPause.setChecked(mConfigureController.isAutoPause());
        mPrefAutoPause.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change is accepted only when a device is registered; otherwise the toggle
                // stays as it was, and onPreferenceTreeClick shows the registration prompt.
                if ((mPrefAutoPause.isChecked() != (Boolean)newValue)
                        && mDeviceCapabilityController.isDeviceRegisted()) {
                    boolean enabled = (Boolean)newValue;
                    mConfigureController.setAutoPause(enabled);
                    mPrefAutoPause.setChecked(enabled);
                    mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("AutoPause",enabled));

                    // After the new value is stored, a message explains the effect; which text
                    // appears depends on whether the device firmware supports auto pause.
                    showAutoPauseConfirmDialog();
                }
                return false;
            }
        });

        // デバッグ用DPC変更プリファレンス
        if (DummyWorkoutHelper.isDebuggable(getActivity())) {
            PreferenceCategory category = (PreferenceCategory)getPreferenceScreen()
                    .findPreference("key_app_category");
            mPrefDPC = new JogTogglePreference(getActivity());
            boolean enabled = mConfigureController.isDpc();
            mPrefDPC.setTitle("DPC [Debug]");
            mPrefDPC.setChecked(enabled);
            mPrefDPC.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean enabled = (Boolean)newValue;
                    if (mPrefDPC.isChecked() != enabled) {
                        mConfigureController.setDpc(enabled);
                        mPrefDPC.setChecked(enabled);
                    }
                    return false;
                }
            });
            category.addPreference(mPrefDPC);
        }
        // 自動メタ取得
        mPrefAutoMeta =
                (JogTogglePreference)getPreferenceScreen()
                .findPreference("settings_auto_music_meta");
        mPrefAutoMeta.setChecked(mConfigureController.isAutoMusicMeta());
        mPrefAutoMeta.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (mPrefAutoMeta.isChecked() != (Boolean)newValue) {
                    boolean enabled = (Boolean)newValue;
                    mConfigureController.setAutoMusicMeta(enabled);
                    mPrefAutoMeta.setChecked(enabled);
                    mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("AutoRetrieveSongInfo",enabled));
                }
                return false;
            }
        });
        // 通知
        mPrefNotification =
                (JogTogglePreference)getPreferenceScreen()
                .findPreference("settings_use_notification");
        mPrefNotification.setChecked(mConfigureController.isNotificationEnabled());
        mPrefNotification.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (mPrefNotification.isChecked() != (Boolean)newValue) {
                    boolean enabled = (Boolean)newValue;
                    mConfigureController.setNotificationEnabled(enabled);
                    mPrefNotification.setChecked(enabled);
                    mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("NotifyScheduledTraining",enabled));
                }
                return false;
            }
        });

        // GPS設定
        mPrefDeviceGps =
                (JogListPreference)getPreferenceScreen()
                .findPreference("settings_gps");

        // Device GPS codes map to list values: 0 is off, 2 is stamina, and any other code, 1
        // included, is on.
        String gs = getGpsSettingString(mDeviceController.getGpsSetting());

        mPrefDeviceGps.setValue(gs);
        mPrefDeviceGps.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is compared with the setting read from the controller, not with
                // the list's current value. If the two strings are the same, nothing is stored,
                // logged or sent.
                String str = getGpsSettingString(mDeviceController.getGpsSetting());
                boolean hasChanged = (str != null) && !str.equals((String)newValue);
                if (hasChanged) {
                    // (1)設定を変更
                    mPrefDeviceGps.setValue((String)newValue);
                    // (2)ログに記録（オンなのか、オフなのか）
                    String screenId = AppSettingActivity.getActivityName() + "_GPS";
                    // Log suffix follows the chosen string, e.g. choosing the stamina entry logs
                    // "<activity name>_GPS_Stamina"; a value matching none of the three strings is
                    // logged with no suffix.
                    if (newValue.equals(getString(R.string.id_txt_on))) {
                        screenId = screenId + "_On";
                    } else if (newValue.equals(getString(R.string.id_txt_off))) {
                        screenId = screenId + "_Off";
                    } else if (newValue.equals(getString(R.string.id_txt_stamina))) {
                        screenId = screenId + "_Stamina";
                    }

                    mJogActionLogController
                         .sendActionLog(getActivity().getApplicationContext(), screenId);
                    // (3)接続中のデバイスに設定を反映
                    if (mDeviceController.isConnected()) {
                        if (newValue.equals(getString(R.string.id_txt_on))) {
                            mDeviceController.setGpsSetting(1);
                        } else if (newValue.equals(getString(R.string.id_txt_off))) {
                            mDeviceController.setGpsSetting(0);
                        } else if (newValue.equals(getString(R.string.id_txt_stamina))) {
                            mDeviceController.setGpsSetting(2);
                        }
                    }
                }

                return false;
            }
        });

        // 心拍設定
        mPrefDeviceHeartRate =
                (JogListPreference)getPreferenceScreen()
                .findPreference("settings_heart_rate");
        // Uses the same code mapping as GPS: 0 off, 2 stamina, anything else on.
        String hr = getHeartRateSettingString(mDeviceController.getHeartRateSetting());
        mPrefDeviceHeartRate.setValue(hr);
        mPrefDeviceHeartRate.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change is detected against the controller's current heart-rate setting, in
                // the same way as the GPS entry.
                String str = getHeartRateSettingString(mDeviceController.getHeartRateSetting());
                boolean hasChanged = (str != null) && !str.equals((String)newValue);
                if (hasChanged) {
                    // (1)設定を変更
                    mPrefDeviceHeartRate.setValue((String)newValue);
                    // (2)ログに記録（オンなのか、オフなのか）
                    String screenId = AppSettingActivity.getActivityName() + "_HeartRate";
                    if (newValue.equals(getString(R.string.id_txt_on))) {
                        screenId = screenId + "_On";
                    } else if (newValue.equals(getString(R.string.id_txt_off))) {
                        screenId = screenId + "_Off";
                    } else if (newValue.equals(getString(R.string.id_txt_stamina))) {
                        screenId = screenId + "_Stamina";
                    }

                    mJogActionLogController
                         .sendActionLog(getActivity().getApplicationContext(), screenId);
                    // (3)接続中のデバイスに設定を反映
                    if (mDeviceController.isConnected()) {
                        // Heart-rate codes sent to the device are on 1, stamina 2 and off 0;
                        // nothing is sent while disconnected.
                        if (newValue.equals(getString(R.string.id_txt_on))) {
                            mDeviceController.setHeartRateSetting(1);
                        } else if (newValue.equals(getString(R.string.id_txt_stamina))) {
                            mDeviceController.setHeartRateSetting(2);
                        } else if (newValue.equals(getString(R.string.id_txt_off))) {
                            mDeviceController.setHeartRateSetting(0);
                        }
                    }
                }

                return false;
            }
        });

        // AVLS
        mPrefDeviceAvls =
                (JogTogglePreference)getPreferenceScreen()
                .findPreference("settings_avls");
        // The initial AVLS state comes from the app store; updateDeviceSettings later replaces it
        // with the device value, or with unchecked when no device is connected.
        mPrefDeviceAvls.setChecked(mConfigureController.isAvls());
        mPrefDeviceAvls.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change applies only while the entry is marked device-enabled, which
                // updateDeviceSettings sets from the connection state.
                if ((mPrefDeviceAvls.isChecked() != (Boolean)newValue)
                        && (mPrefDeviceAvls.isDeviceEnabled())) {
                    boolean enabled = (Boolean)newValue;
                    mConfigureController.setAvls(enabled);
                    mPrefDeviceAvls.setChecked(enabled);
                    mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("AVLS",enabled));

                    // 有効・無効を接続中のデバイスに反映
                    if (mDeviceController.isConnected()) {
                            // Device AVLS code is 1 for on and 0 for off.
                            if ((Boolean)newValue) {
                                mDeviceController.setAvlsSetting(1);
                            } else {
                                mDeviceController.setAvlsSetting(0);
                            }
                    }
                }
                return false;
            }
        });

        // ボイスメモ録音時間
        mPrefDeviceRecTime =
                (JogPreference)getPreferenceScreen()
                .findPreference("settings_voicememo_rec");
        mPrefDeviceRecTime.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker opens only while connected, with the device's current length as the
                // default; a disabled entry is also caught in onPreferenceTreeClick.
                if (mDeviceController.isConnected()) {
                    showVoiceRecSettingDialog(mDeviceController.getVoiceMemoTime());
                }
                return false;
            }
        });

        mPrefDeviceGuidanceVolume =
                (JogListPreference)getPreferenceScreen()
                .findPreference("settings_guidance_volume");
        mPrefDeviceGuidanceVolume.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // While disconnected, nothing is stored and the list keeps its old value.
                if (mDeviceController.isConnected()) {
                    GuideLevel volumeLevel = mDeviceController.getVolumeBalance();
                    String value = (String)newValue;
                    GuideLevel newVolumeLevel;

                    // The list value is set explicitly in each branch; any string other than high
                    // or low is treated as medium and shown as medium.
                    if (value.equals(getString(R.string.id_txt_high_dai))) {
                        newVolumeLevel = GuideLevel.GUIDE_LOUD;
                        mPrefDeviceGuidanceVolume
                                    .setValue(getString(R.string.id_txt_high_dai));
                    } else if (value.equals(getString(R.string.id_txt_low_sho))) {
                        newVolumeLevel = GuideLevel.GUIDE_LOW;
                        mPrefDeviceGuidanceVolume
                                    .setValue(getString(R.string.id_txt_low_sho));
                    } else {
                        newVolumeLevel = GuideLevel.GUIDE_MIDIUM;
                        mPrefDeviceGuidanceVolume
                                    .setValue(getString(R.string.id_txt_medium_chu));
                    }

                    // Only a different level is written to the device, e.g. picking medium while
                    // the device is at medium sends nothing.
                    if (volumeLevel != newVolumeLevel) {
                        mDeviceController.setVolumeBalance(newVolumeLevel);
                    }
                }
                return false;
            }
        });

        mPrefServiceConnect =
                (JogPreference)getPreferenceScreen().findPreference("key_service_connect");
        PreferenceCategory serverCategory =
                (PreferenceCategory)findPreference("key_server_category");
        // The service-connect and demo-mode entries are removed from their categories right after
        // the lookups, so they are not shown on this screen.
        serverCategory.removePreference(mPrefServiceConnect);

        Preference demoMode = getPreferenceScreen().findPreference("settings_demo_mode");
        PreferenceCategory otherCategory =
                (PreferenceCategory)findPreference("key_other_category");
        otherCategory.removePreference(demoMode);

    }

    /**
     * @see android.preference.PreferenceFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // リストの余白と区切り線を消す
        ListView l = (ListView) v.findViewById(android.R.id.list);
        if (l != null) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            l.setPadding(left, top, right, bottom);
            l.setDivider(null);
        }
        return v;
    }

    /**
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {

        // Every controller is released before super.onDestroy, while getActivity still returns the
        // activity, since the release calls need its application context.
        mConfigureController.release(getActivity().getApplicationContext());
        mConfigureController = null;
        mDeviceController.release(getActivity().getApplicationContext());
        mDeviceController = null;
        mDeviceCapabilityController.release(getActivity().getApplicationContext());
        mDeviceCapabilityController = null;
        // The handler is only dropped here; onPause has already paused it.
        mDeviceConnectionHandler = null;

        mJogActionLogController.release(getActivity().getApplicationContext());
        mJogActionLogController = null;

        super.onDestroy();
    }

    /**
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDialogCancel(String tag) {
    }

    @Override
    public void onDialogDismiss(String tag) {
        // Clearing this lets the next guarded dialog open; each dismissal clears it, whatever the
        // tag.
        mShowingDialog = null;
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        if (TAG_AUTO_UPLOAD_CONFIRM.equals(tag)) {
            // 自動アップロードをキャンセル
            mConfigureController.setAutoUpload(false);
            mPrefAutoUpload.setChecked(false);
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    /**
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // Pauses message delivery before the fragment is paused, so device messages do not update
        // preferences while the screen is inactive.
        mDeviceConnectionHandler.pause();
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Branches on the dialog tag; a positive click on the plain message dialogs, which use an
        // empty tag, does nothing.
        if (TAG_AUTO_UPLOAD_CONFIRM.equals(tag)) {
            // 自動アップロードを継続
            mConfigureController.setAutoUpload(true);
            mPrefAutoUpload.setChecked(true);
            mJogActionLogController.sendActionLog(getActivity().getApplicationContext(),
                                      getScreenId("AutoUploadActivityLog",true));

        } else if (TAG_SIGN_IN_REQUIRED.equals(tag)) {
            startActivity(new Intent(getActivity().getApplicationContext(), SigninActivity.class));
        } else if (TAG_SYNC_CONFIRM.equals(tag)) {
            startActivity(
                new Intent(getActivity().getApplicationContext(), SyncDialogActivity.class));
        }
    }

    /**
     * @see android.preference.PreferenceFragment#onPreferenceTreeClick(android.preference.PreferenceScreen, android.preference.Preference)
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Result true means this method handled the click, so super is not called. Device-entry
        // branches return true directly only when the entry is disabled; otherwise the click goes
        // on to super and to the preference's own listeners.
        boolean result = false; 
        String key = preference.getKey();
        // The country is read on every click, although it is used only by the EULA and privacy
        // policy dialogs.
        String userCountry = mConfigureController.getCountry();
        // The EULA and privacy policy dialogs use the same fragment with a different page and the
        // user's country.
        if (key.equals("settings_eula")) {
            // Skips opening a second dialog while one recorded in mShowingDialog is still open.
            if (mShowingDialog == null) {
                EulaDialogFragment dialog = new EulaDialogFragment();
                dialog.setTargetFragment(this, 0);
                dialog.setShowPage(Page.Eula, userCountry);
                dialog.show(getFragmentManager(), "test");
                mShowingDialog = dialog;
            }
            result = true;
        } else if (key.equals("settings_privacy_policy")) {
            if (mShowingDialog == null) {
                EulaDialogFragment dialog = new EulaDialogFragment();
                dialog.setTargetFragment(this, 0);
                dialog.setShowPage(Page.PrivacyPolicy, userCountry);
                dialog.show(getFragmentManager(), "");
                mShowingDialog = dialog;
            }
            result = true;
        } else if (key.equals("settings_license")) {
            if (mShowingDialog == null) {
                LicenseDialogFragment dialog = new LicenseDialogFragment();
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "");
                mShowingDialog = dialog;
            }
            result = true;
        } else if (key.equals("settings_app_info")) {
            if (mShowingDialog == null) {
                AppInfoDialogFragment dialog = new AppInfoDialogFragment();
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "");
                mShowingDialog = dialog;
            }
            result = true;
        } else if (key.equals("settings_opinion")) {
            startActivity(new Intent(getActivity(), V1Activity.class));
            result = true;
        } else if (key.equals("settings_tutorial")) {
            startActivity(
                    new Intent(getActivity().getApplicationContext(), RunthroughActivity.class));
            result = true;
        } else if (key.equals("key_distance_unit")) {
            if (mListener != null) {
                mListener.onClicked(SettingLayer.Unit);
            }
            result = true;
        } else if (key.equals("key_service_connect")) {
            // Login state comes from the application object, so the cast assumes the application
            // is JogApplication.
            boolean loginUser = ((JogApplication) getActivity().getApplicationContext())
                .getUserDataHolder().isLoginUser();
            // サインイン済みのときは直接Linkアクティビティを表示
            if (loginUser) {
                startActivity(
                    new Intent(getActivity().getApplicationContext(), ServiceLinkActivity.class));
            } else {
                // サインイン前はサインイン画面へ遷移するかどうかを聞く
                showNeedSigninDialog();
            }
            result = true;
        } else if (key.equals(mPrefAutoPause.getKey())) {
            // Clicking auto pause without a registered device shows the registration prompt; the
            // change listener then ignores toggling.
            if (!mDeviceCapabilityController.isDeviceRegisted()) {
                showNeedDeviceDialog();
            }
            result = true;
        } else if ((key.equals(mPrefDeviceGps.getKey()))) {
            // A disabled GPS entry shows the connection prompt and consumes the click, so the list
            // dialog does not open.
            if (!mPrefDeviceGps.isDeviceEnabled()) {
                showNeedDeviceConnectionDialog();
                return true;
            }
        } else if ((key.equals(mPrefDeviceHeartRate.getKey()))) {
            // The heart-rate entry can be disabled either because the device is disconnected or
            // because it lacks the feature; the confirm dialog picks the message by connection
            // state.
            if (!mPrefDeviceHeartRate.isDeviceEnabled()) {
                showHeartRateSettingConfirmDialog();
                return true;
            }
        } else if ((key.equals(mPrefDeviceAvls.getKey()))) {
            if (!mPrefDeviceAvls.isDeviceEnabled()) {
                showNeedDeviceConnectionDialog();
                return true;
            }
        } else if ((key.equals(mPrefDeviceRecTime.getKey()))) {
            if (!mPrefDeviceRecTime.isDeviceEnabled()) {
                showNeedDeviceConnectionDialog();
                return true;
            }
        } else if (key.equals("settings_delete_user")) {
            // Opens the delete flow on the activity and skips super.
            DeleteUserDateFragment fragment = new DeleteUserDateFragment();
            fragment.show(getActivity());
            return true;
        } else if ((key.equals(mPrefDeviceGuidanceVolume.getKey()))) {
            // As with heart rate, a disabled volume entry shows either the feature message or the
            // connection prompt.
            if (!mPrefDeviceGuidanceVolume.isDeviceEnabled()) {
                showGuidanceVolumeConfirmDialog();
                return true;
            }
        } else if (key.equals("settings_demo_mode")) {
            Intent intent = new Intent(getActivity().getApplicationContext(),
                                       DemoSelectActivity.class);
            startActivity(intent);
        }
        // 手動同期
        else if (key.equals("settings_manual_sync")) {
            // Signed-in users get a two-button confirmation tagged TAG_SYNC_CONFIRM, and others
            // get the sign-in prompt. result stays false in this branch, so super also receives
            // the click.
            if ((((JogApplication)getActivity()
                                  .getApplicationContext()).getUserDataHolder())
                                    .isLoginUser()) {
                JogCommonDialogFragment dlg = new JogCommonDialogFragment();
                dlg.setButtonCount(2);
                dlg.setMessage(R.string.id_txt_sync_log_to_server);
                dlg.setTargetFragment(this, 0);
                dlg.show(getFragmentManager(), TAG_SYNC_CONFIRM);
            } else {
                showNeedSigninDialog();
            }
        }

        if (!result) {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return result;
    }


    /**
     * GPS設定に関する文字列を返す
     * @param deviceGpsSetting
     * @return
     */
    final String getGpsSettingString(int deviceGpsSetting) {
        int resourceId;
        // Example: 0 gives the off string, 2 gives stamina, and 1 or any unknown code such as 5
        // gives on.
        switch (deviceGpsSetting) {
        case 0:
            resourceId = R.string.id_txt_off;
            break;
        case 2:
            resourceId = R.string.id_txt_stamina;
            break;
        default:
            resourceId = R.string.id_txt_on;
            break;
        }
        return getString(resourceId);
    }

    /**
     * 心拍数設定に関する文字列を返す
     * @param deviceHrSetting
     * @return
     */
    final String getHeartRateSettingString(int deviceHrSetting) {
        int resourceId;
        // Same mapping as GPS: only 0 and 2 have their own strings, and every other code shows as
        // on.
        switch (deviceHrSetting) {
            case 0:
                resourceId = R.string.id_txt_off;
                break;
            case 2:
                resourceId = R.string.id_txt_stamina;
                break;
            default:
                resourceId = R.string.id_txt_on;
                break;
        }
        return getString(resourceId);
    }

    /**
     * ガイダンス設定に関する文字列を返す
     * @param volumen
     * @return
     */
    private String getVolumeBalanceSettingString(GuideLevel volumen) {
        int resourceId;
        // Unknown levels show as medium, matching the change listener's fallback; a null level
        // throws in the switch.
        switch (volumen) {
        case GUIDE_LOW:
            resourceId = R.string.id_txt_low_sho;
            break;
        case GUIDE_MIDIUM:
            resourceId = R.string.id_txt_medium_chu;
            break;
        case GUIDE_LOUD:
            resourceId = R.string.id_txt_high_dai;
            break;
        default:
            resourceId = R.string.id_txt_medium_chu;
            break;
        }
        return getString(resourceId);

    }

    /**
     * 日本向けの情報を表示すべきかどうかの判定
     * @return
     */
    private boolean isAsicsEnabled() {
        final String country;
        final String asics;
        // Uses a short-lived settings store with its own init and release instead of the
        // fragment's field.
        UserSettings config = new UserSettings();
        Context context = getActivity().getApplicationContext();
        config.init(context);
        country = config.getCountry();
        config.release(context);
        asics = checkPreviousResult(country);
        if ("JP".equals(country) || asics.equals("true")) {
            return true;
        }

        return false;
    }

    /**
     * 自動ポーズ変更時のダイアログを表示
     */
    final void showAutoPauseConfirmDialog() {
        // The default message is used when the firmware lacks auto pause; the other message is
        // used when it supports it.
        int id = R.string.id_txt_dev_fw_old_dsc;
        boolean fwEnabled = mDeviceCapabilityController.isAutoPauseAvailable();
        if(fwEnabled){
            id = R.string.id_txt_retrans_plan_need;
        }
        showMessageDialog(id);
    }

    /**
     * ガイダンス設定変更時のダイアログを表示
     */
    private void showGuidanceVolumeConfirmDialog() {
        // A connected device means the entry is disabled because the feature is missing, so the
        // firmware message is shown; otherwise the user is asked to connect.
        if (mDeviceController.isConnected()){
            showMessageDialog(R.string.id_txt_dev_fw_old_dsc);
        } else {
            showNeedDeviceConnectionDialog();
        }
    }

    /**
     * 心拍数設定変更時のダイアログを表示
     */
    private void showHeartRateSettingConfirmDialog() {
        if (mDeviceController.isConnected()){
            showMessageDialog(R.string.id_txt_dev_fw_old_dsc);
        } else {
            showNeedDeviceConnectionDialog();
        }
    }

    /**
     * メッセージを表示するダイアログ
     * @param messageId
     */
    private void showMessageDialog(final int messageId) {
        // Opens a single-button message only when no tracked dialog is open, and records it so
        // repeated clicks do not stack dialogs.
        if (mShowingDialog == null) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setMessage(messageId);
            dialog.setButtonCount(1);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "");
            mShowingDialog = dialog;
        }
    }

    /**
     * デバイス接続を促すダイアログの表示
     */
    private void showNeedDeviceConnectionDialog() {
        showMessageDialog(R.string.id_txt_dev_setting_conf);
    }

    /**
     * デバイス未登録時に登録を促すダイアログの表示
     */
    private void showNeedDeviceDialog() {
        showMessageDialog(R.string.id_txt_dev_reg_need_dsc);
    }

    /**
     * サインインを促すダイアログの表示
     */
    private void showNeedSigninDialog() {
        // This prompt is not tracked in mShowingDialog and is shown even while another dialog is
        // open; its tag routes the positive click to SigninActivity.
        JogCommonDialogFragment dlg = new JogCommonDialogFragment();
        dlg.setMessage(R.string.id_txt_signin_to_link);
        dlg.setButtonCount(2);
        dlg.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        dlg.setNegativeButtonTextId(R.string.id_txt_btn_no);
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), TAG_SIGN_IN_REQUIRED);
    }

    /**
     * ボイスメモ録音設定のピッカー表示
     */
    final void showVoiceRecSettingDialog(int value) {
        // The picker offers 10 to 120 in steps of 10, which is 12 choices, with the current device
        // value as the default; its result comes back through onReturnPickedValue.
        NumberPickerDialog dlg = new NumberPickerDialog();
        dlg.setDefaultValue(value);
        dlg.setMax(120);
        dlg.setMin(10);
        dlg.setInterval(10);
        dlg.setNumberMode(0);
        dlg.setNumberUnitString(getString(R.string.id_txt_sec));
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), TAG_VOICE_REC_SETTINGS);
    }

    /**
     * デバイスの接続状態と設定値を各項目に反映
     */
    final void updateDeviceSettings() {
        // Called from DeviceConnectionHandler on bind, disconnect, connection failure and
        // event-prepared messages. It sets which entries accept input, then reloads their values
        // from the device.
        boolean connected = mDeviceController.isConnected();
        mPrefDeviceGps.setDeviceEnabled(connected);
        // Heart rate and guidance volume are enabled only when the device supports the feature and
        // is connected.
        if (mDeviceCapabilityController.isHeartRateSettingAvailable()) {
            mPrefDeviceHeartRate.setDeviceEnabled(connected);
        } else {
            mPrefDeviceHeartRate.setDeviceEnabled(false);
        }
        mPrefDeviceAvls.setDeviceEnabled(connected);
        mPrefDeviceRecTime.setDeviceEnabled(connected);
        // Auto pause depends on registration, not on the live connection.
        mPrefAutoPause.setDeviceEnabled(mDeviceCapabilityController.isDeviceRegisted());
        if (mDeviceCapabilityController.isGuidanceVolumeAvailable()) {
            mPrefDeviceGuidanceVolume.setDeviceEnabled(connected);
        } else {
            mPrefDeviceGuidanceVolume.setDeviceEnabled(false);
        }
        // Values are read from the device only while connected; when disconnected only the AVLS
        // toggle is reset to unchecked, and the other entries keep their last shown values.
        if (connected) {
            DeviceInfo deviceInfo = mDeviceController.getDeviceInfo();
            mPrefDeviceAvls.setChecked(mDeviceController.getAvlsSetting() == 1);
            // The display string is the number followed by the seconds unit, the same format used
            // after a picker result.
            String recTime = String.valueOf(mDeviceController.getVoiceMemoTime())
                        + getResources().getString(R.string.id_txt_sec);
            mPrefDeviceRecTime.setValue(recTime);
            mPrefDeviceGps.setValue(getGpsSettingString(mDeviceController.getGpsSetting()));
            mPrefDeviceHeartRate.setValue(getHeartRateSettingString(mDeviceController.getHeartRateSetting()));
            mPrefDeviceGuidanceVolume.setValue(
                        getVolumeBalanceSettingString(mDeviceController.getVolumeBalance()));
        } else {
            mPrefDeviceAvls.setChecked(false);
        }
    }


    /**
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The handler is resumed before the controller is initialised, so messages raised by init,
        // such as service bound, reach processMessage and refresh the screen.
        mDeviceConnectionHandler.resume();
        mDeviceController.init(getActivity().getApplicationContext());
    }

    /**
     * @param tag String
     * @param returnValue double
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog.OnNumberPickerListener#onReturnPickedValue(java.lang.String, double)
     */
    @Override
    public void onReturnPickedValue(String tag, double returnValue) {
        if (tag.equals(TAG_VOICE_REC_SETTINGS)) {
            // The picker returns a double; the cast truncates it, e.g. 30.0 becomes 30, shown as
            // "30" plus the seconds unit and logged as "<activity name>_VoiceMemoLength_30".
            int time = (int)returnValue;
            mPrefDeviceRecTime.setValue(String.valueOf(time)
                        + getResources().getString(R.string.id_txt_sec));
            // 録音時間をログに記録
            String screenId = AppSettingActivity.getActivityName() + "_VoiceMemoLength_"
                                + String.valueOf(time);
            mJogActionLogController.sendActionLog(getActivity().getApplicationContext(), screenId);
            // The new length is shown and logged even when disconnected, but it is written to the
            // device only while connected.
            if (mDeviceController.isConnected()) {
                mDeviceController.setVoiceMemoTime(time);
            }
        }
    }

}
