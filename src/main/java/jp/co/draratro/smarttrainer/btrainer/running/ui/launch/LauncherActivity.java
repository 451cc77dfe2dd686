/*
 * Picks the first screen at launch and hands over to it. On the first run with a China country
 * setting, the migrator chooses between the data migration screen, the guest migration screen and
 * the normal startup intent. In every other case the EULA screen opens, with extras saying whether
 * to select a country, check migration or keep the current country. The incoming action and extras
 * are then copied onto the new intent, except on the normal startup path, and this activity
 * finishes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.auth.GuestDataMigrator;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.EulaActivity;

/**
 * Launcher Class for internal launch.
 * <p>
 * It will check the process status, and launch the next activity
 * The following activity may be launched:
 * {@link EulaActivity} , {@link MigrationActivity} , {@link GuestDataMigrationActivity}
 * </p>
 */
public class LauncherActivity extends BaseStartupActivity {

    private boolean isChina(String country) {
        // Compares with the country code of Locale.CHINA, ignoring case; a null country returns
        // false.
        return country != null
                && country.equalsIgnoreCase(Locale.CHINA.getCountry());
    }

    /**
     * When true, onCreate does not call startupProcess, so it must be called from elsewhere.
     */
    protected boolean isExternal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start right away unless launched externally.
        if (!isExternal) {
            startupProcess();
        }
    }
    /**
     * @brief decides which activity to launch next and starts it
     *
     */
    protected void startupProcess() {
        UserSettings settings = new UserSettings();
        settings.init(getApplicationContext());

        String action = null;
        Bundle bundle = null;
        Intent orgIntent = getIntent();
        if (orgIntent != null) {
            // Merging an empty bundle makes sure the intent carries an extras bundle, so getExtras
            // returns one to copy.
            orgIntent.putExtras(new Bundle());
            action = orgIntent.getAction();
            bundle = orgIntent.getExtras();
        }
        Intent intent;

        String countryCode = settings.getCountry();

        boolean isCheckMigration = true;
        boolean isInitializeUnitType = false;
        boolean isSelectCountry = false;
        String livingCountry = null;

        if (isChina(countryCode) && settings.isFirstRun()) {
            GuestDataMigrator guestDataMigrator = new GuestDataMigrator();
            guestDataMigrator.init(getApplicationContext());
            // データ数が制限上限以内の場合
            if (!guestDataMigrator.isOverLimit()) {
                // データ移行画面遷移
                intent = new Intent(getApplicationContext(), MigrationActivity.class);
            } else if (!guestDataMigrator.canMigrate()) {
                // ゲストデータ移行画面遷移
                intent = new Intent(getApplicationContext(), GuestDataMigrationActivity.class);
            } else {
                // 中国地域かつチェック済みの場合、通常の起動処理へ
                intent = startup();
                // The normal startup intent keeps its own action and extras; the incoming ones are
                // dropped.
                action = null;
                bundle = null;
            }
        } else {
            // For example, with no China setting and no country selected, the EULA gets select
            // country true, unit init true and migration check true. With a country selected,
            // migration check becomes false. The last branch is reached only when the setting is
            // China, no country is selected and it is not the first run.
            intent = new Intent(getApplicationContext(), EulaActivity.class);

            // 一部地域を除く かつ 地域が未選択の場合
            if (!isChina(countryCode) && !settings.isCountrySelected()) {
                // 国選択画面へ
                isSelectCountry = true;
                isInitializeUnitType = true;
            } else if (settings.isCountrySelected()) {
                isCheckMigration = false;
                isSelectCountry = true;
                isInitializeUnitType = true;
            } else {
                // 現在の地域を引き継ぐ
                livingCountry = countryCode;
            }

            intent.putExtra( "extra_key_device_address", mDeviceAddress );
            intent.putExtra( "extra_key_device_name", mDeviceName );
            intent.putExtra( "extra_key_select_country", isSelectCountry );
            intent.putExtra( "extra_key_check_migration", isCheckMigration );
            intent.putExtra( "extra_key_living_country", livingCountry );
            intent.putExtra( "extra_key_initialize_unit_type", isInitializeUnitType );
        }

        if (action != null) {
            intent.setAction(action);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Released before the next activity starts, since this activity finishes at once.
        settings.release(getApplication());
        startActivity(intent);
        finish();
    }
}
