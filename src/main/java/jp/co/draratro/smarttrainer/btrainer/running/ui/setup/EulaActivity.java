/*
 * Runs the EULA step of first launch. A splash fragment covers the layout until onSplashCompleted
 * hides it. The country can come from the launching intent, from saved state or from the country
 * dialog; for US, UK and IE a birth-date dialog follows, and its result can show an alert that
 * ends the activity. The SetupFragmentListener callback onNext saves the country and, if asked,
 * the unit defaults, then either asks the auto-upload question or calls nextStep directly.
 * nextStep routes to a migration, runthrough, setup or main screen, can start the device service,
 * and finishes this activity. mConfigureController lives from onCreate to onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.btrainer.running.auth.GuestDataMigrator;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.DatePickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.GuestDataMigrationActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.MigrationActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.SplashFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AutoUploadConfirmDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.coppa.CoppaAlertDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.coppa.SelectCountryDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

public class EulaActivity extends JogBaseActivity
        implements DatePickerDialog.OnDatePickerListener, SplashFragment.OnSplashCompletedListener,
        SetupFragmentListener, SelectCountryDialogFragment.OnCountrySelectListener {

    /**
     * These tags tell the shared dialog callbacks (onDialogCancel, onPositiveButtonClick,
     * onNegativeButtonClick) which dialog an event came from.
     */
    private static final String TAG_DIALOG_SELECT_COUNTRY = "TAG_DIALOG_SELECT_COUNTRY";
    private static final String TAG_FINISH_DIALOG = "TAG_FINISH_DIALOG";
    private static final String TAG_DATE_DIALOG = "TAG_DATE_DIALOG";
    private static final String TAG_AUTO_UPLOAD_DIALOG = "TAG_AUTO_UPLOAD_DIALOG";

    /**
     * setupView reads these extras from the launching intent; nextStep later hands the device name
     * and address to JogDeviceService.
     */
    public static final String EXTRA_KEY_DEVICE_NAME = "extra_key_device_name";

    public static final String EXTRA_KEY_DEVICE_ADDRESS = "extra_key_device_address";

    /**
     * onSplashCompleted reads EXTRA_KEY_SELECT_COUNTRY with a default of true;
     * EXTRA_KEY_INITIALIZE_UNIT_TYPE and EXTRA_KEY_CHECK_MIGRATION default to false.
     */
    public static final String EXTRA_KEY_SELECT_COUNTRY = "extra_key_select_country";

    public static final String EXTRA_KEY_LIVING_COUNTRY = "extra_key_living_country";

    public static final String EXTRA_KEY_INITIALIZE_UNIT_TYPE = "extra_key_initialize_unit_type";

    public static final String EXTRA_KEY_CHECK_MIGRATION = "extra_key_check_migration";

    /**
     * Set only while a country dialog shown by this activity is open; showSelectCountryDialog
     * checks it to avoid a second dialog, and onDestroyDialog clears it.
     */
    private SelectCountryDialogFragment mSelectCountryDialog = null;

    /**
     * Holds the persisted settings that onNext writes and nextStep reads; created in onCreate and
     * released in onDestroy.
     */
    private UserSettings mConfigureController;

    private String mDeviceAddress;

    private String mDeviceName;

    /**
     * Null means no country has been chosen, and onNext does nothing while it is null; a cancelled
     * choice stores a non-null value. The value survives recreation through the saved instance
     * state.
     */
    private String mCountryCode = null;

    private EulaFragment mEulaFragment;

    private FrameLayout mSplashLayout;

    private SplashFragment mSplashFragment;

    @Override
    public void onReturnBirthDate(int year, int month, int day) {
        //年月日から日付番号を作成する
        Calendar calender = Calendar.getInstance();
        // Builds comparable date numbers for today and for the birth date; Calendar.MONTH counts
        // from 0, so 1 is added to make the month 1-based.
        long todayNumber = DateUtils.toDateNumber(
                calender.get(Calendar.YEAR),
                calender.get(Calendar.MONTH) + 1,
                calender.get(Calendar.DATE));

        long birthNumber = DateUtils.toDateNumber(year, month, day);

        //日付番号の差を求める
        long diff = todayNumber - birthNumber;

        // US and UK compare the difference with 130000 and IE with 160000. Only a difference below
        // the threshold shows the alert, and other countries never show it. The alert uses
        // TAG_FINISH_DIALOG, so cancelling it or pressing its positive button finishes the
        // activity.
        if (Locale.US.getCountry().equals(mCountryCode)
                || Locale.UK.getCountry().equals(mCountryCode)) {
            if (diff < 130000) {
                (new CoppaAlertDialogFragment()).show(getFragmentManager(), TAG_FINISH_DIALOG);
            }
        } else if ("IE".equals(mCountryCode)) {
            if (diff < 160000) {
                (new CoppaAlertDialogFragment()).show(getFragmentManager(), TAG_FINISH_DIALOG);
            }
        }
    }

    /**
     * The field check means repeated calls while the dialog is open show only one dialog;
     * onDestroyDialog resets the field so the dialog can be shown again.
     */
    private void showSelectCountryDialog() {
        if (mSelectCountryDialog == null) {
            mSelectCountryDialog = new SelectCountryDialogFragment();
            mSelectCountryDialog.show(getFragmentManager(), TAG_DIALOG_SELECT_COUNTRY);
            mSelectCountryDialog.setCancelable(true);
        }
    }

    private void showAutoUploadConfirmDialog(){
        (new AutoUploadConfirmDialogFragment()).show(getFragmentManager() ,TAG_AUTO_UPLOAD_DIALOG);
    }

    private void nextStep(){

        // With migration checking on, isOverLimit false leads to MigrationActivity, and
        // isOverLimit true with canMigrate false leads to GuestDataMigrationActivity. Both
        // branches return early, before the version code is saved or the service starts.
        // isOverLimit true with canMigrate true falls through to normal routing.
        if (getIntent().getBooleanExtra(EulaActivity.EXTRA_KEY_CHECK_MIGRATION, false)) {
            GuestDataMigrator guestDataMigrator = new GuestDataMigrator();
            guestDataMigrator.init(getApplicationContext());
            if (!guestDataMigrator.isOverLimit()) {
                Intent migrationIntent = new Intent(getApplicationContext(), MigrationActivity.class);
                migrationIntent.putExtra("extra_key_show_splash", false);
                startActivity(migrationIntent);
                finish();
                return;
            } else if (!guestDataMigrator.canMigrate()) {
                Intent guestDataMigrationIntent = new Intent(getApplicationContext(),
                        GuestDataMigrationActivity.class);
                guestDataMigrationIntent.putExtra("extra_key_show_splash", false);
                startActivity(guestDataMigrationIntent);
                finish();
                return;
            }
        }

        mConfigureController.setAppVersionCode(AppInfo.getVersionCode(this));

        Intent nextIntent = null;
        // The runthrough comes before setup, and setup comes before the main screen; the
        // runthrough gets KEY_IS_IN_ISW set to true.
        if (!mConfigureController.isRunthroughCompleted()) {
            nextIntent = new Intent(getApplicationContext(), RunthroughActivity.class);
            nextIntent.putExtra("KEY_IS_IN_ISW", true);
        } else if (!mConfigureController.isIswCompleted()) {
            nextIntent = new Intent(getApplicationContext(), SetupActivity.class);
        } else {
            nextIntent = new Intent(getApplicationContext(), MainActivity.class);
        }
        startActivity(nextIntent);

        // The service starts only when both the address and the name are known, from the intent or
        // from an NFC tag in onNewIntent.
        if (mDeviceAddress != null && mDeviceName != null) {
            Intent serviceIntent = new Intent(getApplicationContext(), JogDeviceService.class);
            serviceIntent.putExtra("device_address", mDeviceAddress);
            serviceIntent.putExtra("device_name", mDeviceName);
            serviceIntent.putExtra("extra_key_wait_connect", true);
            startService(serviceIntent);
        }

        // ServerBridge is initialised, started and released one after another with the application
        // context, before this activity finishes.
        ServerBridge autoUploadController = new ServerBridge();
        autoUploadController.init(getApplicationContext());
        autoUploadController.start(getApplicationContext());
        autoUploadController.release(getApplicationContext());
        finish();
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_eula;
    }

    @Override
    protected Intent getWorkoutActivityIntent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfigureController = new UserSettings();
        mConfigureController.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        if (mConfigureController != null) {
            mConfigureController.release(getApplicationContext());
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyDialog() {
        // 国選択ダイアログの解放
        if (mSelectCountryDialog != null) {
            // The fragment's onDismiss runs before dismiss, then the reference is dropped so
            // showSelectCountryDialog can create a new dialog.
            mSelectCountryDialog.onDismiss();
            mSelectCountryDialog.dismiss();
            mSelectCountryDialog = null;
        }
    }

    /**
     * Cancelling the birth-date dialog reopens country selection. Cancelling the auto-upload
     * question still continues through nextStep. Cancelling the country dialog or the alert
     * finishes the activity.
     */
    @Override
    public void onDialogCancel(String tag) {
        // 年齢確認ダイアログ
        if (TAG_DATE_DIALOG.equals(tag)) {
            // 国選択ダイアログ表示
            showSelectCountryDialog();

        } else if(TAG_AUTO_UPLOAD_DIALOG.equals(tag)){
            nextStep();

        // 国選択ダイアログ、COPPAダイアログ
        } else if (TAG_DIALOG_SELECT_COUNTRY.equals(tag) || TAG_FINISH_DIALOG.equals(tag)) {
            // アプリ終了
            this.finish();
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // Declining auto-upload still moves on to the next screen.
        if (TAG_AUTO_UPLOAD_DIALOG.equals(tag)) {
            nextStep();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {

        // An NFC tag in the new intent replaces the stored device address and name; if
        // getDeviceInfoFromNfcTag returns null, the earlier values stay.
        DeviceInfo deviceInfo = getDeviceInfoFromNfcTag(intent);
        if (deviceInfo != null) {
            mDeviceAddress = deviceInfo.getDeviceAddress();
            mDeviceName = deviceInfo.getName();
        }
    }

    @Override
    public void onNext() {
        // 国選択アラートの場合は次へから進めない
        if (mCountryCode == null) {
            return;
        }

        // The splash fragment is marked as closing before the activity moves on.
        mSplashFragment.setClosing(true);

        RunningDataService runningDataService = new RunningDataService();
        runningDataService.init(getApplicationContext());

        // Units default to meter and kg, and only US switches them to mile and lb; for example GB
        // keeps meter and kg.
        DistanceUnit distanceUnit = DistanceUnit.meter;
        WeightUnit weightUnit = WeightUnit.kg;

        // 選択された国によって距離・体重の単位の初期値を変更する
        if (mCountryCode != null) {
            // The country is saved as both living country and country code, whether or not units
            // are initialised.
            mConfigureController.setLivingCountry(mCountryCode);
            mConfigureController.setCountryCode(mCountryCode);
            // アメリカならば単位をmile、lbsに変更する
            if (Locale.US.getCountry().equals(mCountryCode)) {
                distanceUnit = DistanceUnit.mile;
                weightUnit = WeightUnit.lb;
            }
        }

        // Units are written only when the launcher requested it; otherwise the existing unit
        // settings are left as they are.
        if (getIntent().getBooleanExtra(
                EXTRA_KEY_INITIALIZE_UNIT_TYPE, false)) {
            mConfigureController.setDistanceUnit(distanceUnit);
            mConfigureController.setWeightUnit(weightUnit);
        }
        // The auto-upload question is asked only when it has not been answered yet. Either path
        // ends in nextStep.
        if(runningDataService.isAutoUploadConfirmed()){
            nextStep();
        } else{
            showAutoUploadConfirmDialog();
        }
        // Released after either branch, once nextStep has run or the dialog has been shown.
        runningDataService.release(getApplicationContext());
    }

    @Override
    public void onPause() {
        // The country dialog is dismissed and its reference cleared on every pause.
        onDestroyDialog();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back from the stopped state, the splash fragment's
        // permission-dialog flag is reset.
        if(mSplashFragment != null){
            mSplashFragment.setIsPermissionDialog(false);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the country stored by onSaveInstanceState under the same key.
            mCountryCode = savedInstanceState.getString("mCountryCode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mCountryCode", mCountryCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give null, and a null country blocks onNext until one is selected.
            mDeviceAddress = intent.getStringExtra(EXTRA_KEY_DEVICE_ADDRESS);
            mDeviceName = intent.getStringExtra(EXTRA_KEY_DEVICE_NAME);
            mCountryCode = intent.getStringExtra(EXTRA_KEY_LIVING_COUNTRY);
        }

        mEulaFragment = (EulaFragment)getFragmentManager().findFragmentById(R.id.fragmentEula);
        // The EULA fragment keeps this country to choose which EULA document its dialogs show.
        mEulaFragment.setSelectedCountry(mCountryCode);

        mSplashLayout = (FrameLayout)findViewById(R.id.layoutSplash);
        mSplashFragment = (SplashFragment) getFragmentManager().findFragmentById(R.id.fragmentSplash);
    }

    @Override
    protected void showLogExistDialog() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onPrev() {
    }

    /**************/
    /* コールバック */
    /**************/

    /**
     * 国が選択された場合
     *
     * @param locale 選択された国
     */
    @Override
    public void onCountrySelected(Locale locale) {
        // Cancelされた場合も国コード無しとして処理する
        mCountryCode = (locale != null) ? locale.getCountry() : "";
        // The EULA fragment also receives the value stored after a cancelled selection.
        mEulaFragment.setSelectedCountry(mCountryCode);

        // Only US, UK and IE ask for a birth date, in a one-button dialog with the default set
        // here; the result arrives in onReturnBirthDate.
        if (Locale.US.getCountry().equals(mCountryCode)
                || Locale.UK.getCountry().equals(mCountryCode)
                || "IE".equals(mCountryCode)) {
            DatePickerDialog datePicker = new DatePickerDialog();
            datePicker.setDefaultDate(1985, 1, 1);
            datePicker.setButtonCount(1);
            datePicker.show(getFragmentManager(), TAG_DATE_DIALOG);
        }
    }

    @Override
    public void onSplashCompleted() {
        // The EULA fragment's root view is disabled and the splash layout hidden. If country
        // selection is enabled and no country came from the intent or saved state, Locale.CHINA is
        // applied; CN is not US, UK or IE, so no birth-date dialog follows.
        mEulaFragment.getView().setEnabled(false);
        if (getIntent().getBooleanExtra(
                EXTRA_KEY_SELECT_COUNTRY, true) && mCountryCode == null) {
            onCountrySelected(Locale.CHINA);
        }
        mSplashLayout.setVisibility(View.GONE);
    }

    @Override
    public void onButtonStatusUpdated() {
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // The alert's positive button finishes the activity; the auto-upload dialog's positive
        // button continues through nextStep.
        if (TAG_FINISH_DIALOG.equals(tag)) {
            finish();
        } else if(TAG_AUTO_UPLOAD_DIALOG.equals(tag)){
            nextStep();
        }
    }
}
