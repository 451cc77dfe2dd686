/*
 * Builds a six-page device setup wizard on top of the base setup activity and changes two of its
 * navigation rules. Pages are created in order. Each page gets the adapter count from just before
 * it is added as its page number, so pairing is 0 and the completion page is 5. Pressing back on
 * the first page closes the activity. Skip jumps from the middle pages straight to the completion
 * page and records where it came from in the page history.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.app.Fragment;

import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DeviceFittingFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DeviceHowToFitFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DevicePairingFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.HeartRateCheckFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.TransferDescriptionFragment;

public class DeviceSetupActivity extends SetupActivity {

    @Override
    protected void addSetupFragments() {
        // ペアリング
        mPairingFragment = new DevicePairingFragment();
        // The count is read before addFragment, so this page gets index 0. Each later page repeats
        // the pattern, and the completion page ends up with 5.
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

        // 設定完了
        mCompleteFragment = new DeviceSetupCompleteFragment();
        mCompleteFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mCompleteFragment);
    }

    /**
     * 前の画面へ
     */
    @Override
    public void prev() {
        int currentIndex = mPagerLayout.getCurrentItem();
        // Index 0 is the pairing page, so there is no earlier page to go back to and the whole
        // wizard closes instead.
        if (currentIndex == 0) {
            // 最初の画面の場合はActivity終了
            finish();
        }
        else {
            super.prev();
        }
    }

    /**
     * スキップ
     */
    @Override
    public void skip() {
        int currentIndex = mPagerLayout.getCurrentItem();
        // The index is pushed before moving, so the history holds the page the user skipped from.
        mPageHistoryList.push(currentIndex);

        // スキップする場合は設定完了画面に飛ぶ
        Fragment nextSetupPage = mPagerAdapter.getItem(currentIndex);
        // Any page not matched by these branches, such as pairing at index 0, leaves the pager and
        // the progress bar where they are.
        if (nextSetupPage == mDeviceCheckFragment) {
            // Every matched branch lands on the completion page's number, 5 here, and sets the
            // progress bar to that same value.
            int pos = mCompleteFragment.getPageNumber();
            mPagerLayout.setCurrentItem(pos);
            mProgressBar.setProgress(pos);
        }
        else if (nextSetupPage == mTransferFragment) {
            int pos = mCompleteFragment.getPageNumber();
            mPagerLayout.setCurrentItem(pos);
            mProgressBar.setProgress(pos);
        }
        else if (nextSetupPage == mFittingFragment) {
            int pos = mCompleteFragment.getPageNumber();
            mPagerLayout.setCurrentItem(pos);
            mProgressBar.setProgress(pos);
        }
        else if (nextSetupPage == mHowToFitFragment) {
            int pos = mCompleteFragment.getPageNumber();
            mPagerLayout.setCurrentItem(pos);
            mProgressBar.setProgress(pos);
        }
        else if (nextSetupPage == mHeartRateFragment) {
            int pos = mCompleteFragment.getPageNumber();
            mPagerLayout.setCurrentItem(pos);
            mProgressBar.setProgress(pos);
        }
    }

}
