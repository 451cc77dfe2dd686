/*
 * Shows the splash layout while a GuestDataMigrationFragment migrates guest data, and gets the
 * outcome through FragmentListener. onFinish runs startup with the same splash flag and opens the
 * returned screen, while onError only closes the activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.GuestDataMigrationFragment.FragmentListener;

/**
 * ゲストデータ引き継ぎ時に表示されるActivityです。
 */
public class GuestDataMigrationActivity extends BaseStartupActivity implements FragmentListener {
    public static final String EXTRA_KEY_SHOW_SPLASH = "extra_key_show_splash";
    private GuestDataMigrationFragment mMigrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        // Defaults to true, so the splash stays visible unless the caller passes false.
        boolean showSplash = getIntent().getBooleanExtra(EXTRA_KEY_SHOW_SPLASH, true);
        if (!showSplash) {
            // スプラッシュ画像を表示しない
            findViewById(R.id.splash_image_view).setVisibility(View.INVISIBLE);
        }

        // ゲストユーザー情報引き継ぎを開始
        // A recreated activity keeps the restored fragment, which carries on the migration.
        if (savedInstanceState != null) {
            return;
        }
        // Added without a container and with an empty tag, so the fragment has no view slot in the
        // layout.
        mMigrationFragment = new GuestDataMigrationFragment();
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        tran.add(mMigrationFragment, "");
        tran.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {
        // Reads the same splash flag again so the next screen gets a matching KEY_SHOW_SPLASH.
        Intent nextIntent = startup(getIntent().getBooleanExtra(EXTRA_KEY_SHOW_SPLASH, true));
        startActivity(nextIntent);

        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError() {
        finish();
    }

}
