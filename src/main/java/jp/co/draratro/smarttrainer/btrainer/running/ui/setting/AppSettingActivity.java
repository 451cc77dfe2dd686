/*
 * Runs the settings screen, which holds two fragments from its layout: the settings list and the
 * unit settings. It switches between them by changing view visibility, not by fragment
 * transactions. When the list reports a click on the Unit layer, showUnitSettings hides the list,
 * saves the drawer menu view and clears it. The back key or backToTop reverses each of these
 * steps. A ServerBridge made in onCreate sends an action log on each resume and is released in
 * onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

public class AppSettingActivity extends JogBaseActivity implements
        AppSettingFragment.OnSettingsClickListener {
    /**
     * Lives from onCreate to onDestroy and is used only to send the screen-shown action log.
     */
    private ServerBridge mJogActionLogController;

    /**
     * Used as the prefix of the key passed to sendActionLog on every resume, which gives "Setting_Show".
     */
    static public String getActivityName() {
        return "Setting";
    }

    // 設定フラグメント
    AppSettingFragment mAppSettingFragment;
    UnitSettingFragment mUnitSettingFragment;

    // 退避用
    View mTempDrawerView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_app_setting;
    }

    @Override
    public void onBackPressed() {
        // The back key is handled in order: first an open drawer is closed, then a hidden list is
        // shown again, and only when neither applies does the activity handle back as usual.
        if (mRootDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            closeDrawer();
            return;
        }

        // When the list view is not visible, the unit settings page is showing, so back returns to
        // the list instead of leaving the screen.
        if (mAppSettingFragment.getView().getVisibility() != View.VISIBLE) {
            backToTop();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClicked(AppSettingFragment.SettingLayer layer) {
        // Only the Unit layer is handled, and any other layer is ignored.
        switch (layer) {
            case Unit:
                showUnitSettings();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is set up with the application context, which is the same context given
        // to release in onDestroy.
        mJogActionLogController = new ServerBridge();
        mJogActionLogController.init(this.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        mJogActionLogController.release(this.getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including a return from another activity, so one log is sent
        // each time the screen comes back.
        mJogActionLogController.sendActionLog(getApplicationContext(), AppSettingActivity.getActivityName() + "_Show");
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Both fragments are looked up by id after the base setup, and getView() is used on them
        // right away, so both must already have their views at this point.
        super.setupView(savedInstanceState);

        // 設定フラグメント
        mAppSettingFragment = (AppSettingFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentAppSetting);

        // ユニット設定フラグメント
        mUnitSettingFragment = (UnitSettingFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentUnitSetting);
        // ユニット設定は初めは非表示
        mUnitSettingFragment.getView().setVisibility(View.GONE);
        // 設定を表示
        mAppSettingFragment.getView().setVisibility(View.VISIBLE);
    }

    /**
     * 各設定のトップに戻る
     */
    private void backToTop() {
        // This undoes showUnitSettings. It puts back the drawer view that was saved there, so the
        // two methods must take turns.
        mAppSettingFragment.getView().setVisibility(View.VISIBLE);
        mUnitSettingFragment.getView().setVisibility(View.GONE);

        // The drawer menu view is restored from the saved copy. The action bar is then set up
        // again so that it picks up the restored drawer and the settings title.
        mDrawerMenuView = mTempDrawerView;
        setupBlackActionBar();
        setActionBarTitle(getString(R.string.id_txt_settings));
    }

    /**
     * ユニット設定表示
     */
    private void showUnitSettings() {
        mAppSettingFragment.getView().setVisibility(View.GONE);
        mUnitSettingFragment.getView().setVisibility(View.VISIBLE);

        // The drawer view is saved before it is cleared. If this ran twice without backToTop in
        // between, the second call would save null and the drawer view would be lost.
        mTempDrawerView = mDrawerMenuView;
        this.mDrawerMenuView = null;

        setupBlackActionBar();
        setActionBarTitle(getString(R.string.id_txt_setting_unit));
    }
}
