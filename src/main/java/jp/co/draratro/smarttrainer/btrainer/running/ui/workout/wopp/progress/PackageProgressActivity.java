/*
 * Shows the user's current workout package as one swipeable page per day. Once the last day is
 * done, a completion page follows the day pages. From a day page the user can start, transfer or
 * view the log or videos of that day's workout. onCreate reads the intent extras and creates the
 * data, account and action-log controllers before calling super.onCreate. refreshView then calls
 * createPackagePlanPages, which fills the pager adapter and progress bar from the stored step
 * statuses and chooses the first page to show. The first page and every later page change run
 * through updateSyncButton and updateInfoPanel, which read the current fragment's status.
 * mIsTransferring links the sync callbacks to showDisconnectDialog, and isChangeActivity blocks
 * navigation while the sync fragment is syncing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device.DeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageWorkoutListView.LinkType;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

public class PackageProgressActivity extends JogBaseActivity implements
        BaseDeviceStartButtonFragment.OnDeviceSyncButtonClickListener,
        PackageWorkoutListView.OnItemClickedListener {

    /**
     * Intent extra holding the zero-based page to show first. When it is absent (-1),
     * createPackagePlanPages and refreshView pick the first NEXT day, the completion page, or the
     * last page instead.
     */
    public static final String KEY_DEFAULT_SHOW_INDEX = "KEY_DEFAULT_SHOW_INDEX";
    /**
     * Intent extra flag. When true, setupView makes the sync button layout visible at first.
     */
    public static final String KEY_FROM_NEXT_RUN = "KEY_FROM_NEXT_RUN";

    /**
     * 表示するWOPPのデータベースコントローラ
     */
    protected LocalizedDataService mPackageController;

    /**
     * デバイス転送用ボタンフラグメント
     */
    protected PremiumDeviceSyncButtonFragment mSyncButtonFragment;

    /**
     * フラグメントページャー
     */
    protected BaseFragmentPager mFragmentPager;

    /**
     * フラグメントページャーアダプター
     */
    protected BaseFragmentPagerAdapter mAdapter;

    /**
     * プログレスバー
     */
    protected PackageProgressBar mProgressBar;

    /**
     * Package id read for the current user in onCreate. Every lookup, page, action log and sync
     * call in this activity is keyed by it.
     */
    String mCurrentPackageID;

    /**
     * TOP画像
     */
    ImageView mImageViewTop;

    /**
     * 説明
     */
    TextView mTextViewDescription;

    /**
     * True only when the running object is exactly this class and not a subclass. It gates every
     * "Kin_" action log and the theme switch in onCreate.
     */
    private boolean isKinPackage;

    AccountManager mAuthController;

    private ServerBridge mActionLogController;

    /**
     * Set when a transfer starts. Each sync outcome callback clears it, and so does
     * showDisconnectDialog, so a disconnect during a transfer gets the transfer-specific error
     * once.
     */
    private boolean mIsTransferring;

    /**
     * 初期表示ページ
     */
    int mDefaultPageIndex = -1;

    /**
     * 次回ランから遷移したかどうか
     */
    boolean mIsFromNextRun = false;

    /**
     * Consumes the transfer flag. The first disconnect after onSyncRequested shows the transfer
     * connection error and resets the flag; any later disconnect falls back to the base dialog.
     */
    @Override
    protected JogCommonDialogFragment showDisconnectDialog() {

        JogCommonDialogFragment dialog;
        if (mIsTransferring) {
            mIsTransferring = false;
            dialog = ErrorMessageDelegate.showDeviceTransferConnectionError(this);
        } else {
            dialog = super.showDisconnectDialog();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mIsTransferring = false;

        // デフォルトページ
        mDefaultPageIndex = getIntent().getIntExtra(KEY_DEFAULT_SHOW_INDEX, -1);
        mIsFromNextRun = getIntent().getBooleanExtra(KEY_FROM_NEXT_RUN, false);

        // The controllers are created before super.onCreate because getCurrentWorkoutPlanPackage
        // below, and the theme choice that depends on it, both read from them.
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());

        // ActionLog
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        // Kin wopp
        Class<?> thisClass = this.getClass();
        // Comparing against a fresh instance's class makes the test true only for this exact
        // class, since a subclass instance yields a different Class object.
        Class<?> kimClass = new PackageProgressActivity().getClass();
        if (thisClass == kimClass) {
            isKinPackage = true;

            mActionLogController.sendActionLog(getApplicationContext(),
                    "Kin_PackageProgress_Show_" + getCurrentWorkoutPlanPackage());
        } else {
            isKinPackage = false;
        }
        mCurrentPackageID = getCurrentWorkoutPlanPackage();

        // テーマ変更(Actionbar用)
        if (isKinPackage && WoppViewConstants.getTitleColor(mCurrentPackageID) ==
                WoppViewConstants.TitleColor.White) {
            // setTheme takes effect only when it is called before super.onCreate builds the views,
            // which is why this whole block runs first.
            setTheme(R.style.AppThemeOverlayBlack);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each controller is released after super.onDestroy and then set to null, so any later
        // call on it throws a NullPointerException.
        mPackageController.release(getApplicationContext());
        mPackageController = null;

        mAuthController.release(getApplicationContext());
        mAuthController = null;

        mActionLogController.release(getApplicationContext());
        mActionLogController = null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_progress;
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.workout_package;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // テーマ変更(Actionbar用)
        if (WoppViewConstants.getTitleColor(mCurrentPackageID) == WoppViewConstants
                .TitleColor.White) {
            // Unlike the theme change in onCreate, the action bar colour here follows the
            // package's title colour for subclasses as well.
            setupTransparentWhiteActionBar();
        } else {
            setupTransparentBlackActionBar();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        mFragmentPager = (BaseFragmentPager) findViewById(R.id.pager);
        mAdapter = new BaseFragmentPagerAdapter(getFragmentManager());

        // The sync fragment comes from the layout, so it exists by the time setupView runs. The
        // cast throws a ClassCastException if the layout declares another fragment type under that
        // id.
        mSyncButtonFragment = (PremiumDeviceSyncButtonFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentDeviceSync);
        mSyncButtonFragment.setColor(getResources().getColor(R.color.color_package_500));

        mFragmentPager.setAdapter(mAdapter);
        // This listener drives updateSyncButton, updateInfoPanel, the battery alert and the
        // delayed reveal of the pager on every page change.
        mFragmentPager.setOnPageChangeListener(mOnPageChangeListener);

        mProgressBar = (PackageProgressBar) findViewById(R.id.progressBar);

        // 遷移元に応じて同期ボタンの表示を切り替える
        if (mIsFromNextRun) {
            // This only sets the initial visibility. refreshView then calls updateSyncButton,
            // which sets the layout from the selected page's status.
            findViewById(R.id.layoutButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutButton).setVisibility(View.INVISIBLE);
        }

        // トレーニングカテゴリに応じた背景画像を設定
        int imageResId = WoppViewConstants.getWoppTrainingCategory(this,
                WoppViewConstants.getTrainingCategory(mCurrentPackageID)).getBackgroundResId();
        // The background is set only when the view is an ImageView; if the id names another view
        // type, it is left as it is.
        if (findViewById(R.id.ralativePackageTop) instanceof ImageView) {
            ((ImageView) findViewById(R.id.ralativePackageTop)).setImageResource(imageResId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * All three device failure callbacks close any dialog the sync fragment has open.
     */
    @Override
    protected void onDeviceConnectionFailedOnPause() { mSyncButtonFragment.dismissDialog(); }

    @Override
    protected void onDeviceConnectionFailed() {
        mSyncButtonFragment.dismissDialog();
    }

    @Override
    protected void onNfcTouched() {
        mSyncButtonFragment.dismissDialog();
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // パッケージIDからタイトルを設定
        if (mCurrentPackageID != null) {
            WorkoutPlanPackage pack = mPackageController.getLocalizedItem(
                    LocaleUtils.getDefaultLocale(), mCurrentPackageID);
            if (pack != null) {
                setActionBarTitle(pack.getDefaultTitle());
            }

            // The pager stays hidden until the default page is reached, so the jump from page 0 is
            // not seen. onPageSelected makes it visible when the position equals
            // mDefaultPageIndex.
            mFragmentPager.setVisibility(View.GONE);

            createPackagePlanPages();

            // Setting the current item to page 0 while already on it reports no page change, so
            // onPageSelected would never reveal the pager. This case is shown directly instead.
            if (mDefaultPageIndex == 0) {
                mFragmentPager.setVisibility(View.VISIBLE);
            }

            // 遷移時指定のポジションに行く、なければ最終のページに行く
            if (mDefaultPageIndex >= 0) {
                mFragmentPager.setCurrentItem(mDefaultPageIndex, false);
                updateSyncButton(mDefaultPageIndex);
                updateInfoPanel();
            } else {
                // Reached when no page was requested, no NEXT day was found and the last step is
                // not DONE. For example, with 10 day pages this shows index 9.
                mDefaultPageIndex = mAdapter.getCount() - 1;
                mFragmentPager.setCurrentItem(mDefaultPageIndex, false);
                updateSyncButton(mDefaultPageIndex);
                updateInfoPanel();
            }
        }
    }

    /**
     * Subclasses can override this to start a different jog screen.
     */
    protected Class<?> getJogClass(boolean isDeviceStart) {

        // Device Styleで開始する場合はデバイス用のジョグ画面
        return isDeviceStart ? DeviceJogActivity.class : StandAloneJogActivity.class;
    }

    @Override
    public void onStartRequested(boolean isDeviceStart) {

        if (isKinPackage) {
            mActionLogController.sendActionLog(
                    getApplicationContext(), "Kin_PackageProgress_Start");
        }

        Intent intent = new Intent(getApplicationContext(), getJogClass(isDeviceStart));
        startActivity(intent);

        // Records the package entry for the user after the jog screen is launched. onSyncCompleted
        // records the same entry after a transfer.
        mPackageController.addEntry(mAuthController.getUserId(), mCurrentPackageID);
    }

    @Override
    public void onSyncRequested() {

        if (isKinPackage) {
            mActionLogController.sendActionLog(
                    getApplicationContext(), "Kin_PackageProgress_Transfer");
        }

        // Set before the transfer starts, so a disconnect during it reaches the transfer branch of
        // showDisconnectDialog.
        mIsTransferring = true;
        // “転送する”ボタンを押したとき
        PackagePlanFragment planFragment =
                (PackagePlanFragment) mAdapter.getItem(mFragmentPager.getCurrentItem());
        // The current page is expected to be a day page. updateSyncButton shows the button only on
        // NEXT or NOT_COMPLETED day pages.
        WorkoutPlan workoutPlan = planFragment.getTargetWorkoutPlan();

        mSyncButtonFragment.startSyncWorkout(LocaleUtils.getDefaultLocale(),
                mCurrentPackageID, workoutPlan.getPlanId());
    }

    @Override
    public void onSyncCompleted() {
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_transfer_completed);
        mIsTransferring = false;

        mPackageController.addEntry(mAuthController.getUserId(), mCurrentPackageID);
    }

    @Override
    public void onSyncCanceled() {

        if (isKinPackage) {
            mActionLogController.sendActionLog(
                    getApplicationContext(), "Kin_PackageProgress_Transfer_Cancel");
        }

        mIsTransferring = false;
        ToastUtils.showToast(getApplicationContext(), R.string.id_txt_transfer_cancelled);
    }

    @Override
    public void onSyncError(int resultCode) {
        mIsTransferring = false;
        ErrorMessageDelegate.showDeviceTransferError(this);
    }

    @Override
    public void onLinkClicked(long resultId, LinkType type) {

        // Links are ignored while a sync is running; isChangeActivity shows the error itself.
        if (isChangeActivity()) {
            if (type == LinkType.LOG) {
                // "Log"がクリックされた場合
                if (isKinPackage) {
                    mActionLogController.sendActionLog(getApplicationContext(), "Kin_PackageProgress_Log_Tap");
                }
                Intent logIntent = new Intent(getApplicationContext(), WorkoutResultActivity.class);
                // The clicked item's result id is passed under the literal key
                // KEY_INTENT_RESULT_ID.
                logIntent.putExtra("KEY_INTENT_RESULT_ID", resultId);

                startActivity(logIntent);
            } else {
                // Video
                String linkType = "type=";
                // Only the two video types add a value; any other type leaves the parameter as
                // "type=".
                if (type == LinkType.VIDEO_WU) {
                    linkType += "wu";
                } else if (type == LinkType.VIDEO_CD) {
                    linkType += "cd";
                }

                int currentItem = mFragmentPager.getCurrentItem();
                PackagePlanFragment fragment
                        = (PackagePlanFragment) mAdapter.getItem(currentItem);

                // Traced example: package id "WOPP0001-0017" becomes "WOPP=0017", and plan id
                // "WOP27" becomes "WOP=0027", because every "WOP" in it is replaced by "00".
                String woppID = "WOPP=" + fragment.getWoppId().replace("WOPP0001-", "");
                String wopID = "WOP=" + fragment.getWopId().replace("WOP", "00");

                Uri videoUri = Uri.parse("http://workout-videos.example/transfer/index.html?"
                        + woppID + "&" + wopID + "&" + linkType);

                // Opens the built address with whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
            }
        }
    }

    /**
     * パッケージのプラン画面をページャーに登録
     */
    private void createPackagePlanPages() {

        // Summaries and steps are read by the same index below, so steps must have at least as
        // many entries as summaries. Index i is both the page position and the step position.
        List<WorkoutPlan> summaries = getWorkoutPlanSummaries();
        long userId = mAuthController.getUserId();

        ArrayList<Integer> completeDays = new ArrayList<>();
        List<PlanStep> steps = mPackageController.getEntry(userId, mCurrentPackageID).getSteps();

        // 各日のプラン画面を作成する
        for (int i = 0; i < summaries.size(); i++) {
            PackagePlanFragment fragment = createPackagePlanFragment();
            fragment.setDayNumber(i);
            fragment.setPackageId(mCurrentPackageID, summaries.get(i).getPlanId());
            fragment.setUserId(userId);
            fragment.setOnItemClickedListener(this);

            // Example with no requested page and statuses DONE, DONE, NEXT, NEXT: completeDays
            // becomes [0, 1] and the default index becomes 2. The second NEXT is ignored because
            // the index is no longer negative.
            ProgressState status = steps.get(i).getStatus();
            if (status == ProgressState.DONE) {
                completeDays.add(i);
            } else if ((status == ProgressState.NEXT) && (mDefaultPageIndex < 0)) {
                // 指定がなければ最初のNEXTを初期表示ページにする
                mDefaultPageIndex = i;
            }

            fragment.setRunStatus(status);
            mSyncButtonFragment.updateTransferStatus();
            // The sync fragment is pointed at the default day's plan only when that day still
            // needs running.
            if (i == mDefaultPageIndex && (status == ProgressState.NEXT ||
                    status == ProgressState.NOT_COMPLETED)) {
                mSyncButtonFragment.setCurrentWorkout(LocaleUtils.getDefaultLocale(),
                        mCurrentPackageID, summaries.get(i).getPlanId());
            }

            // Fragmentを保持するadapterに追加
            mAdapter.addFragment(fragment);
        }

        // ProgressBarの初期化
        int count = mAdapter.getCount();
        // The count is taken before the completion page is added, so the bar and the "/count"
        // total cover day pages only.
        mProgressBar.setMax(count);
        mProgressBar.setProgressList(completeDays);

        // Packageを終了した状態なら、終了状態のFragmentを表示する
        PlanStep lastStep = steps.get(steps.size() - 1);
        // When the final step is DONE, a completion page is added after the day pages and becomes
        // the default page. This overrides any index from the intent or the NEXT search; with 10
        // steps and 10 day pages it sits at index 10.
        if (lastStep.getStatus() == ProgressState.DONE) {
            PackageCompleteFragment fragment = new PackageCompleteFragment();
            fragment.setDayNumber(steps.size() - 1);
            fragment.setPackageId(mCurrentPackageID, summaries.get(steps.size() - 1).getPlanId());
            fragment.setUserId(userId);
            mAdapter.addFragment(fragment);

            mDefaultPageIndex = steps.size();
        }

        // 新しいデータのPageを表示するため
        mAdapter.notifyDataSetChanged();

        TextView textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewTotal.setText("/" + String.valueOf(count));
    }

    /**
     * プランの状態を取得する
     */
    final ProgressState getRunStatus(int day) {

        ProgressState status;
        Fragment fragment = mAdapter.getItem(day);
        // The completion page, like any fragment that is not a day page, reports NONE, so callers
        // treat it as not runnable.
        if (fragment instanceof PackagePlanFragment) {
            status = ((PackagePlanFragment) fragment).getRunStatus();
        } else {
            status = ProgressState.NONE;
        }

        return status;
    }

    /**
     * WorkoutPlanのサマリー情報を取得する
     */
    private List<WorkoutPlan> getWorkoutPlanSummaries() {

        return mPackageController.getSubItemList(LocaleUtils.getDefaultLocale(), mCurrentPackageID);
    }

    /**
     * バッテリー残量注意画面を表示する
     */
    final void showBatteryAlert() {

        JogCommonDialogFragment builder = new JogCommonDialogFragment();
        // One-button caution dialog. It is shown again each time a qualifying page is selected.
        builder.setButtonCount(1);
        builder.setMessage(R.string.id_txt_long_wop_caution_dsc);
        builder.show(getFragmentManager(), "BatteryAlertDialog");
    }

    /*
     * ページ切り替え時の処理
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position,
                float positionOffset, int positionOffsetPixels) {
            // Do Nothing.
        }

        @Override
        public void onPageSelected(int position) {

            // 選択されたページにあわせて更新
            updateSyncButton(position);

            // 初期表示
            if (mDefaultPageIndex == position) {
                // Reveals the pager hidden in refreshView once setCurrentItem lands on the default
                // page.
                mFragmentPager.setVisibility(View.VISIBLE);
            }

            // 必要ならバッテリー残量注意を表示する
            WorkoutPlanPackage pack;
            pack = mPackageController.getLocalizedItem(LocaleUtils.getDefaultLocale(),
                    mCurrentPackageID);
            List<WorkoutPlan> planList = pack.getPlans();
            // The bound against the plan count skips the completion page, whose index equals the
            // number of day pages when it exists.
            if (planList != null && position < planList.size()) {
                // バッテリー残量表示を行う対象のプランのポジションを確認
                ProgressState state = getRunStatus(position);
                // The alert is considered only for day pages that still need running.
                if (state == ProgressState.NEXT || state == ProgressState.NOT_COMPLETED) {
                    // プランのIDを取得し、バッテリー残量表示を行う対象のプランでないかを判定する
                    WorkoutPlan workoutPlan = pack.getPlans().get(position);
                    String planID = workoutPlan.getPlanId();
                    if (isBatteryAlertNeeded(mCurrentPackageID, planID)) {
                        showBatteryAlert(); // アラートを表示
                    }
                }
            }

            updateInfoPanel();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do Nothing.
        }
    };

    /**
     * 一部のワークアウトでバッテリー残量への注意が必要かを判定する。
     * @param packageId パッケージのID
     * @param planId プランのID
     * @return true/false true:Batteryにアラートが必要です false:不要です。
     */
    final boolean isBatteryAlertNeeded(String packageId, String planId) {

        boolean isNedded = false;
        // Only these three package ids have listed plans; any other package returns false.
        // Example: "WOPP0001-0017" with "WOP42" fails on "WOP27", matches "WOP42", breaks and
        // returns true. The break keeps a later mismatch from resetting the flag.
        if ("WOPP0001-0017".equals(packageId)) {
            String[] ids = {"WOP27", "WOP42"};
            for (String id : ids) {
                // パッケージの対象となるワークアウトか否かを確認
                isNedded = id.equals(planId);
                if (isNedded) {
                    break;
                }
            }
        } else if ("WOPP0001-0015".equals(packageId)) {
            String[] ids = {"WOP28"};
            for (String id : ids) {
                isNedded = id.equals(planId);
                if (isNedded) {
                    break;
                }
            }
        } else if ("WOPP0001-0016".equals(packageId)) {
            String[] ids = {"WOP34"};
            for (String id : ids) {
                isNedded = id.equals(planId);
                if (isNedded) {
                    break;
                }
            }
        }

        return isNedded;
    }

    final void updateSyncButton(int position) {

        // The bar clamps the position itself, so the completion page index puts the pointer on the
        // last segment.
        mProgressBar.setSeekPosition(position);

        Fragment fragment = mAdapter.getItem(position);
        if (fragment instanceof PackagePlanFragment) {

            // PackageSyncButton切り替え
            ProgressState state = ((PackagePlanFragment) fragment).getRunStatus();
            // Only runnable days show the button. The sync fragment is pointed at that day's plan
            // before its transfer status is refreshed.
            if (state == ProgressState.NOT_COMPLETED || state == ProgressState.NEXT) {
                View btn = findViewById(R.id.layoutButton);
                if (btn != null) {
                    // Buttonは出す
                    btn.setVisibility(View.VISIBLE);

                    WorkoutPlan workoutPlan = ((PackagePlanFragment) fragment)
                            .getTargetWorkoutPlan();
                    mSyncButtonFragment.setCurrentWorkout(
                            LocaleUtils.getDefaultLocale(),
                            mCurrentPackageID,
                            workoutPlan.getPlanId());
                    mSyncButtonFragment.updateTransferStatus();
                }
            } else {
                View btn = findViewById(R.id.layoutButton);
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
            }

        } else {
            // The completion page, or any other page that is not a day page, hides the button.
            View btn = findViewById(R.id.layoutButton);
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }
        }
    }

    final void updateInfoPanel() {

        int currentItem = mFragmentPager.getCurrentItem();
        Fragment fragment = mAdapter.getItem(currentItem);
        // A day page shows its day number and date and hides the done icon. The completion page
        // hides the date and shows the done icon.
        if (fragment instanceof PackagePlanFragment) {
            PackagePlanFragment packagePlanFragment = (PackagePlanFragment) fragment;
            TextView textViewDay = (TextView) findViewById(R.id.textViewDay);
            textViewDay.setText(String.valueOf(packagePlanFragment.getDayNumber()));

            TextView textViewDate = (TextView) findViewById(R.id.textViewDate);
            textViewDate.setVisibility(View.VISIBLE);
            textViewDate.setText(packagePlanFragment.getDate());
            if ((ImageView) findViewById(R.id.iconDone) != null) {
                findViewById(R.id.iconDone).setVisibility(View.INVISIBLE);
            }

        } else if (fragment instanceof PackageCompleteFragment) {
            TextView textViewDay = (TextView) findViewById(R.id.textViewDay);
            // Subtracting one leaves out the completion page, so 10 day pages plus the completion
            // page display 10.
            textViewDay.setText(String.valueOf(mAdapter.getCount() - 1));

            TextView textViewDate = (TextView) findViewById(R.id.textViewDate);
            textViewDate.setVisibility(View.INVISIBLE);
            if ((ImageView) findViewById(R.id.iconDone) != null) {
                findViewById(R.id.iconDone).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 各パッケージのActivityからFragmentを作成する。
     * 拡張用。
     */
    protected PackagePlanFragment createPackagePlanFragment() {
        // Subclasses override this to supply their own day fragment. createPackagePlanPages calls
        // it once per day.
        return new PackagePlanFragment();
    }

    protected String getCurrentWorkoutPlanPackage() {

        // Needs both controllers, so it can only run after onCreate has created them.
        return mPackageController.getPlanId(mAuthController.getUserId());
    }

    /*
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity#getDrawerView()
     */
    @Override
    protected View getDrawerView() {
        // This screen has no navigation drawer.
        return null;
    }

    /**
     * 遷移していい状態か否かを返す。
     * true:遷移ok
     * false:遷移しちゃダメ
     */
    private boolean isChangeActivity() {

        // Returns false and shows the unavailable error while the sync fragment reports a
        // transfer. onBackPressed, the detail menu item and link clicks all check it.
        boolean isChange = true;

        // デバイスへ転送中
        if (mSyncButtonFragment.isSyncing()) {
            isChange = false;
            ErrorMessageDelegate.showOperationUnavailableError(this);
        }

        return isChange;
    }

    @Override
    public void onBackPressed() {

        if (isChangeActivity()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;

        switch (item.getItemId()) {
            case R.id.action_detail: {
                if (isChangeActivity()) {
                    // Kin_compa ActionLog
                    if (isKinPackage) {
                        mActionLogController.sendActionLog(getApplicationContext(),
                                "Kin_PackageProgress_TrainingPlan");
                    }

                    Intent intent = new Intent(getApplicationContext(), DetailProgressActivity.class);
                    // Together the two flags reuse an existing detail screen in the task and
                    // remove the activities above it, rather than adding a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                break;
            }

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }
}
