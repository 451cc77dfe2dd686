/*
 * Runs a two-page heart rate check on the base setup activity, with the progress bar hidden:
 * fitting instructions first, then heart rate measurement. Moving next from the last page closes
 * the activity instead of advancing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.HeartRateCheckFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;

public class HeartRateCheckActivity extends SetupActivity {

    /**
     * Declared here with the narrower type; addSetupFragments assigns this field, not any
     * inherited field of the same name.
     */
    HeartRateFittingFragment mHowToFitFragment;

    @Override
    protected void setupProgressBar() {
        mProgressBar.setMax(mPagerAdapter.getCount());
        // 進捗バーは非表示にするのでここでViewは消す
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void addSetupFragments() {
        // 装着方法
        mHowToFitFragment = new HeartRateFittingFragment();
        // Page numbers come from the count before each add, so fitting is 0 and heart rate is 1.
        mHowToFitFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mHowToFitFragment);

        // 心拍数計測
        mHeartRateFragment = new HeartRateCheckFragment();
        mHeartRateFragment.setPageNumber(mPagerAdapter.getCount());
        mPagerAdapter.addFragment(mHeartRateFragment);
    }

    /**
     * 次の画面へ
     */
    @Override
    public void next() {
        int currentIndex = mPagerLayout.getCurrentItem();
        // 最後の画面の場合はActivity終了
        if (currentIndex == (mPagerAdapter.getCount() -1)) {
            finish();
        }
        else {
            super.next();
        }
    }

}
