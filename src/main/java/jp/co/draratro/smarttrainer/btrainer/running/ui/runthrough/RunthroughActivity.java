/*
 * Runs a four-page walkthrough. Each swipe steps an animation view forward or back, and a bottom
 * button slides into view only on the last page. When the UI is ready, the pager is filled, the
 * screen background is set to a colour sampled from the first animation frame, the animation
 * starts, and one-off data preparation runs on a worker thread. The boolean extra KEY_IS_IN_ISW
 * decides what the button does: save walkthrough completion and open SetupActivity, or just close.
 * The animation stops on pause and on button press, and restarts on resume once the adapter
 * exists.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.BaseFragmentPagerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.PagerIndicator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * ウォークスルー画面を提供するクラスです。
 */
public class RunthroughActivity extends JogBaseActivity {
    private BaseFragmentPager mPagerLayout;
    RunthroughAnimationView mAnimationView;
    BaseFragmentPagerAdapter mPagerAdapter;
    RunningDataService mInitializeController;
    Button mSetupButton;
    /**
     * Read from the launching intent in setupView. When true, the button completes the walkthrough
     * and opens setup. When false, it is relabelled as a close button.
     */
    boolean mIsInISW;
    public static final String KEY_IS_IN_ISW = "KEY_IS_IN_ISW";

    /** インテントで渡されるデータのキー（デバイスのアドレス） */
    public static final String EXTRA_KEY_DEVICE_ADDRESS = "extra_key_device_address";
    /** インテントで渡されるデータのキー（デバイス名） */
    public static final String EXTRA_KEY_DEVICE_NAME = "extra_key_device_name";
    /**
     * Index of the last selected page, compared in onPageSelected to choose the animation
     * direction. It starts at 0, matching the pager's initial page.
     */
    int mCurrentPage = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_runthrough;
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected Intent getWorkoutActivityIntent() {
        return null;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        mAnimationView = (RunthroughAnimationView) findViewById(R.id.animeView);
        mSetupButton = (Button) findViewById(R.id.buttonSetup);
        mSetupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // プログレス停止
                mAnimationView.stopProgress();
                System.gc();

                // The flag is saved and the settings released before SetupActivity starts. finish
                // runs in both branches, so the walkthrough never stays on the back stack.
                if (mIsInISW) {
                    UserSettings userSettings = new UserSettings();
                    userSettings.init(getApplicationContext());
                    userSettings.setRunthroughComplete(true);
                    userSettings.release(getApplicationContext());
                    System.gc();
                    Intent i = new Intent(getApplicationContext(), SetupActivity.class);
                    startActivity(i);
                }
                finish();
            }
        });
        mIsInISW = getIntent().getBooleanExtra(KEY_IS_IN_ISW, false);
        if (!mIsInISW) {
            mSetupButton.setText(getString(R.string.id_txt_btn_close));
        }
        mPagerLayout = (BaseFragmentPager) findViewById(R.id.fragmentPager);
        // スクロールのイベントを設定
        mPagerLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any non-negative difference counts as forward, so reselecting the same page also
                // calls next. A jump from page 3 to page 1 triggers a single prev, not two.
                if (position - mCurrentPage >= 0) {
                    mAnimationView.next();
                } else {
                    mAnimationView.prev();
                }
                // With four fragments the last index is 3. Every other page calls hideButton, even
                // when the button is already hidden.
                if (position == mPagerAdapter.getCount() - 1) {
                    showButton();
                } else {
                    hideButton();
                }
                // Stored after the direction check so the next selection compares against this
                // page.
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ページインジケータの設定
        mPagerLayout.setPagerIndicator((PagerIndicator) findViewById(R.id.pagerIndicator));
    }

    /**
     * Decodes the first animation frame, scales it over the screen background into a bitmap the
     * size of the animation view, and returns its top-left pixel. The view must already have a
     * non-zero size, because Bitmap.createBitmap rejects zero dimensions.
     */
    private int getBackgroundColor() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap00 = BitmapFactory.decodeResource(getResources(),
                R.drawable.runthrough_00000, opt);

        Bitmap result = Bitmap.createBitmap(mAnimationView.getWidth(),
                mAnimationView.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // Canvasを作成
        Canvas buffCanvas = new Canvas(result);
        // 画面背景色の取得
        Drawable drawable = findViewById(R.id.bg).getBackground();
        // The fill is applied only when the background is a plain colour. Otherwise the frame is
        // drawn onto a transparent canvas.
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            buffCanvas.drawColor(colorDrawable.getColor());
        }
        // 最初の画像を描画
        buffCanvas.drawBitmap(bitmap00, null, new Rect(0, 0, mAnimationView.getWidth(),
                mAnimationView.getHeight()), paint);
        // Resultから色データを取得
        int color = result.getPixel(0, 0);
        // Both bitmaps are freed here, since only the sampled int is needed afterwards.
        if (!result.isRecycled()) {
            result.recycle();
        }
        if (!bitmap00.isRecycled()) {
            bitmap00.recycle();
        }
        return color;
    }

    /**
     * Slides the button below the bottom edge by animating bottomMargin from its current value to
     * minus its height. For example, with a height of 120 and a margin of 0 it animates from 0 to
     * -120. Starting from the current margin lets a hide reverse a show that is still running.
     */
    final void hideButton() {
        final int height = mSetupButton.getHeight();
        JogValueAnimator heightAnimator = JogValueAnimator.ofInt(
                ((RelativeLayout.LayoutParams) mSetupButton.getLayoutParams()).bottomMargin,
                -height);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((RelativeLayout.LayoutParams) mSetupButton.getLayoutParams()).bottomMargin = (Integer) valueAnimator
                        .getAnimatedValue();
                mSetupButton.requestLayout();
            }
        });
        heightAnimator.start();
    }

    final void showButton() {
        final int height = mSetupButton.getHeight();
        // Always starts from -height, so calling this while the button is visible makes it jump
        // down and slide back up.
        JogValueAnimator heightAnimator = JogValueAnimator.ofInt(-height, 0);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((RelativeLayout.LayoutParams) mSetupButton.getLayoutParams()).bottomMargin = (Integer) valueAnimator
                        .getAnimatedValue();
                mSetupButton.requestLayout();
            }
        });
        heightAnimator.start();
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        // The order of addFragment sets the page order. The resulting count of 4 is what
        // onPageSelected uses to find the last page.
        mPagerAdapter = new BaseFragmentPagerAdapter(this.getFragmentManager());
        mPagerAdapter.addFragment(new RunthroughWelcomeFragment());
        mPagerAdapter.addFragment(new RunthroughCoachingFragment());
        mPagerAdapter.addFragment(new RunthroughDeviceFragment());
        mPagerAdapter.addFragment(new RunthroughCheckFragment());
        mPagerLayout.setAdapter(mPagerAdapter);
        // 最初の画像の色を画面背景色に設定
        int color = getBackgroundColor();
        // The background is set to the sampled colour before the animation starts, so the first
        // frame blends with the screen.
        findViewById(R.id.bg).setBackgroundColor(color);
        // アニメーションを開始
        mAnimationView.startProgress();
        init();
    }

    /**
     * Creates a RunningDataService on a new thread, initialises it, and waits 1.5 seconds. It then
     * prepares the workout, schedules alarms, copies speech assets, records the version, and
     * releases the service last. An interrupted sleep is only logged, and the remaining steps
     * still run. Nothing waits for this thread, and mInitializeController is assigned from it.
     */
    private void init() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                mInitializeController = new RunningDataService();
                mInitializeController.init(getApplicationContext());
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Logger2.logException(e);
                }
                mInitializeController.prepareWorkout(getApplicationContext());
                mInitializeController.scheduleAlarms(getApplicationContext());
                mInitializeController.copySpeechAssets(getApplicationContext());
                // Stores the app's current version code as the what's-new version already shown.
                mInitializeController.setWhatsNewShownVersion(AppInfo.getVersionCode(getApplicationContext()));
                mInitializeController.release(getApplicationContext());
            }
        });
        thread.start();
    }

    @Override
    protected void showLogExistDialog() {
        // ウォークスルーでは、ログIssueダイアログは表示しない
    }

    @Override
    public void onBackPressed() {
        // スクロールを戻す.0ページまで戻ったらfinishする
        int currentPage = mPagerLayout.getCurrentItem();
        // Back steps one page at a time. Changing the page fires onPageSelected, so the animation
        // plays prev. On page 0 the default handling takes over and closes the screen.
        if (currentPage > 0) {
            currentPage--;
            mPagerLayout.setCurrentItem(currentPage);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFCタグからデバイス情報を取得
        final DeviceInfo deviceInfo = getDeviceInfoFromNfcTag(intent);
        // Only a tag that yields device info starts JogDeviceService, with address, name and a
        // wait-connect flag. Any other intent is ignored. The service extras use literal keys
        // rather than the EXTRA_KEY constants.
        if (deviceInfo != null) {
            Intent serviceIntent = new Intent(getApplicationContext(), JogDeviceService.class);
            serviceIntent.putExtra("device_address", deviceInfo.getDeviceAddress());
            serviceIntent.putExtra("device_name", deviceInfo.getName());
            serviceIntent.putExtra("extra_key_wait_connect", true);
            startService(serviceIntent);
        }
    }

    @Override
    protected void onPause() {
        // プログレス停止
        mAnimationView.stopProgress();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // プログレス再開
        if (mPagerAdapter != null) {
            mAnimationView.startProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
