package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.Stack;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.OnServiceSigninListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

/**
 * 初回セットアップ画面
 * <p>
 * The steps are pages of a pager that the user cannot swipe: profile, trainer check, power check,
 * pairing, transfer notice, fitting, fit check, heart rate check, sign-in and completion. The page
 * shown asks for its two navigation buttons through {@link SetupFragmentInterface} and moves on
 * through {@link SetupFragmentListener}. Pages that skip go to the sign-in page.
 * </p>
 */
public class SetupActivity extends JogBaseActivity implements SetupFragmentListener, OnServiceSigninListener {

    /** Request code of the sign-in screen opened from the sign-in page. */
    static final int REQUEST_SIGNIN = 1;

    protected BaseFragmentPager mPagerLayout;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    protected SetupProgressBar mProgressBar;

    /**
     * Pages left by next or skip, so that prev returns to the page the user came from.
     */
    protected Stack<Integer> mPageHistoryList = new Stack<Integer>();

    View mNavigationLayout;
    Button mPrevButton;
    Button mNextButton;

    protected SetupProfileFragment mProfileFragment;
    protected DeviceCheckFragment mDeviceCheckFragment;
    protected DevicePowerCheckFragment mPowerCheckFragment;
    protected DevicePairingFragment mPairingFragment;
    protected TransferDescriptionFragment mTransferFragment;
    protected DeviceFittingFragment mFittingFragment;
    protected DeviceHowToFitFragment mHowToFitFragment;
    protected HeartRateCheckFragment mHeartRateFragment;
    protected SetupSigninFragment mSigninFragment;
    protected SetupCompleteFragment mCompleteFragment;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setup;
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void showLogExistDialog() {
        // セットアップ中はログ取り込みダイアログを表示しない
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        mProgressBar = (SetupProgressBar) findViewById(R.id.setupProgressBar);
        mNavigationLayout = findViewById(R.id.layoutNavigation);
        mPrevButton = (Button) findViewById(R.id.prevButton);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupFragmentInterface page = getCurrentPage();
                if (page != null) {
                    page.actionNegative();
                }
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupFragmentInterface page = getCurrentPage();
                if (page != null) {
                    page.actionPositive();
                }
            }
        });

        mPagerLayout = (BaseFragmentPager) findViewById(R.id.fragmentPager);
        // Pages change only through the navigation buttons.
        mPagerLayout.setPagingLock(true);
        mPagerAdapter = new BaseFragmentPagerAdapter(getFragmentManager());
        addSetupFragments();
        mPagerLayout.setAdapter(mPagerAdapter);
        mPagerLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onButtonStatusUpdated();
                getCurrentPage().prepare();
            }
        });
        setupProgressBar();
    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        // The first page is selected without a page change, so it is prepared here once its
        // fragment is attached.
        onButtonStatusUpdated();
        SetupFragmentInterface page = getCurrentPage();
        if (page != null) {
            page.prepare();
        }
    }

    /**
     * Adds the pages in order. Each page number is the adapter count before it is added, so it
     * matches its pager index.
     */
    protected void addSetupFragments() {
        // プロフィール
        mProfileFragment = new SetupProfileFragment();
        mProfileFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mProfileFragment);

        // 端末所持確認
        mDeviceCheckFragment = new DeviceCheckFragment();
        mDeviceCheckFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mDeviceCheckFragment);

        // 端末動作確認
        mPowerCheckFragment = new DevicePowerCheckFragment();
        mPowerCheckFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mPowerCheckFragment);

        // ペアリング
        mPairingFragment = new DevicePairingFragment();
        mPairingFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mPairingFragment);

        // 転送量告知
        mTransferFragment = new TransferDescriptionFragment();
        mTransferFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mTransferFragment);

        // 装着方法
        mFittingFragment = new DeviceFittingFragment();
        mFittingFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mFittingFragment);

        // 正常に取り付けられているか
        mHowToFitFragment = new DeviceHowToFitFragment();
        mHowToFitFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mHowToFitFragment);

        // 心拍数計測
        mHeartRateFragment = new HeartRateCheckFragment();
        mHeartRateFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mHeartRateFragment);

        // サインイン
        mSigninFragment = new SetupSigninFragment();
        mSigninFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mSigninFragment);

        // 設定完了
        mCompleteFragment = new SetupCompleteFragment();
        mCompleteFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mCompleteFragment);
    }

    /**
     * The bar runs from the first page to the last.
     */
    protected void setupProgressBar() {
        mProgressBar.setMax(mPagerAdapter.getCount() - 1);
    }

    /**
     * The page shown, or null before the pages are set.
     */
    final SetupFragmentInterface getCurrentPage() {
        if (mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
            return null;
        }
        return (SetupFragmentInterface) mPagerAdapter.getItem(mPagerLayout.getCurrentItem());
    }

    final void moveTo(int page) {
        mPagerLayout.setCurrentItem(page);
        mProgressBar.setProgress(page);
    }

    /**
     * 次の画面へ
     */
    public void next() {
        int currentIndex = mPagerLayout.getCurrentItem();
        if (currentIndex < mPagerAdapter.getCount() - 1) {
            mPageHistoryList.push(currentIndex);
            moveTo(currentIndex + 1);
        }
    }

    /**
     * 前の画面へ
     */
    public void prev() {
        if (!mPageHistoryList.isEmpty()) {
            moveTo(mPageHistoryList.pop());
        } else if (mPagerLayout.getCurrentItem() > 0) {
            moveTo(mPagerLayout.getCurrentItem() - 1);
        }
    }

    /**
     * スキップ: the trainer's pages are left for the sign-in page.
     */
    public void skip() {
        int currentIndex = mPagerLayout.getCurrentItem();
        int pos = mSigninFragment.getPageNumber();
        if (currentIndex < pos) {
            mPageHistoryList.push(currentIndex);
            moveTo(pos);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page; on the first page it leaves the screen.
        if (mPagerLayout.getCurrentItem() > 0) {
            prev();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNIN && resultCode == SigninActivity.RESULT_SIGNIN_SUCCEEDED) {
            next();
        }
    }

    /**************************/
    /* SetupFragmentListener */
    /**************************/

    @Override
    public void onPrev() {
        prev();
    }

    @Override
    public void onNext() {
        next();
    }

    @Override
    public void onSkip() {
        skip();
    }

    @Override
    public void onButtonStatusUpdated() {
        SetupFragmentInterface page = getCurrentPage();
        if (page == null || mNavigationLayout == null) {
            return;
        }
        mNavigationLayout.setVisibility(page.isNavigationVisible() ? View.VISIBLE : View.INVISIBLE);
        updateButton(mPrevButton, page.getNegativeButtonText(), page.isNegativeButtonEnabled());
        updateButton(mNextButton, page.getPositiveButtonText(), page.isPositiveButtonEnabled());
    }

    private void updateButton(Button button, String text, boolean enabled) {
        button.setText(text);
        button.setEnabled(enabled);
        button.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /****************************/
    /* OnServiceSigninListener */
    /****************************/

    @Override
    public void onLoginFinished() {
        next();
    }

    @Override
    public void onLoginCanceled() {
    }

    @Override
    public void onLoginTypeSelected(LoginType loginType) {
        startActivityForResult(new Intent(getApplicationContext(), SigninActivity.class), REQUEST_SIGNIN);
    }

    @Override
    public void onPageLoadingStarted() {
    }

    @Override
    public void onPageLoadingFinished() {
    }
}
