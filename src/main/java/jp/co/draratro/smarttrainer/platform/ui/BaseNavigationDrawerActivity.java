/*
 * Activity base that builds a DrawerLayout in code, wraps the subclass's content layout and an
 * optional drawer view in it, and returns it from getLayoutView. When a drawer view and a positive
 * icon id are both given, an ActionBarDrawerToggle becomes the drawer listener. The toggle relays
 * open, close and slide events to an optional OnDrawerCloseListener and handles home-button
 * clicks, configuration changes and state sync. A one-time pre-draw listener fires
 * onUIInitializeCompleted 10 ms after the first draw pass. setDrawerAvailable locks or unlocks the
 * drawer together with its indicator.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public abstract class BaseNavigationDrawerActivity extends BaseActivity {

    /**
     * Null until getLayoutView runs; setDrawerAvailable does nothing before then.
     */
    public DrawerLayout mRootDrawerLayout;
    protected View mContentView;
    protected View mDrawerMenuView;
    /**
     * Stays null when there is no drawer view or no positive icon id; every use checks for null.
     */
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Receives all three drawer events despite its setter's name, and is only called through the
     * toggle.
     */
    OnDrawerCloseListener mDrawerListener;

    ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    @Override
    protected int getOptionMenuResourceId() {
        return 0;
    }

    /**
     * Contentを表示するレイアウトのID
     */
    protected abstract int getLayoutResourceId();

    /**
     * Drawerに表示するView
     */
    protected abstract View getDrawerView();

    /**
     * ContentとDrawerを包括するDrawerLayoutを返す
     */
    @Override
    protected View getLayoutView() {
        // The content is added first so DrawerLayout treats it as the main view; the drawer is
        // told apart by its layout gravity.
        mContentView = getLayoutInflater().inflate(getLayoutResourceId(), null);
        mDrawerMenuView = getDrawerView();
        mRootDrawerLayout = new DrawerLayout(this);
        mRootDrawerLayout.addView(mContentView);
        // With no drawer view, the DrawerLayout holds only the content and no toggle is made.
        if (mDrawerMenuView != null) {
            DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
                    DrawerLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = getDrawerGravity();
            mRootDrawerLayout.addView(mDrawerMenuView, layoutParams);
            // The same app_name string serves as both the open and the close accessibility
            // description.
            if (getDrawerImageResourceId() > 0) {
                mDrawerToggle = new ActionBarDrawerToggle(this, mRootDrawerLayout,
                        getDrawerImageResourceId(), R.string.app_name, R.string.app_name) {
                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);

                        if (mDrawerListener != null) mDrawerListener.onDrawerClosed();
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);

                        if (mDrawerListener != null) mDrawerListener.onDrawerOpened();
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        super.onDrawerSlide(drawerView, slideOffset);

                        if (mDrawerListener != null) mDrawerListener.onDrawerSlide(slideOffset);
                    }

                };
                // Only the toggle listens to the drawer, so without a toggle mDrawerListener gets
                // no events.
                mRootDrawerLayout.setDrawerListener(mDrawerToggle);
            }
        }
        // The home button is enabled even when no toggle exists to handle it.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setObserveViewTreeDrawn(mRootDrawerLayout);
        return mRootDrawerLayout;
    }

    protected int getDrawerGravity() {
        return Gravity.START;
    }

    protected abstract int getDrawerImageResourceId();

    /**
     * ViewTree構築完了の通知を受け取る設定
     */
    @SuppressLint("NewApi")
    private void setObserveViewTreeDrawn(final View view) {
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Delayed 10 ms on a Handler bound to the UI thread, so the hook runs after the
                // current draw pass.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onUIInitializeCompleted();
                    }
                }, 10);
                // Self-removal keeps the notification to a single call for the root layout.
                view.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
                return true;
            }
        };

        // setup pre draw listener
        view.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    /**
     * ActionBarのセットアップは行わない
     */
    @Override
    protected void setupActionBar() {
    }

    /**
     * 利用しない
     */
    @Override
    protected void setupView(Bundle savedInstanceState) {
    }

    /**
     * Drawerのトグルにも設定変更を通知する
     *
     * @param newConfig contain the new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            // Forwarded so the toggle can update its indicator for the new configuration.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * サブクラスでのオーバーライドを禁止する
     */
    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Made final so subclasses handle menu items in onOptionsItemSelected, where the toggle
        // sees home clicks first.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home click consumed by the toggle opens or closes the drawer and stops any further
        // handling.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after onPostCreate so the indicator matches the drawer state restored from
        // savedInstanceState.
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    protected void setOnDrawerClosedListener(OnDrawerCloseListener listener) {
        this.mDrawerListener = listener;
    }

    /**
     * Drawerの制御をする。<br>
     *
     * @param enabled true : Drawerが利用可能<br>
     *                false : Drawerを閉じてLockする
     */
    protected void setDrawerAvailable(boolean enabled) {
        if (mRootDrawerLayout == null) return;
        if (enabled) {
            // unlocked
            mRootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        } else {
            // locked closed
            mRootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    /**
     * Activityの構築完了
     */
    protected void onUIInitializeCompleted() {
    }

    public interface OnDrawerCloseListener {
        /**
         * Drawerが閉じた場合の通知をする
         */
        public abstract void onDrawerClosed();

        /**
         * Drawerが開いた場合の通知をする
         */
        public abstract void onDrawerOpened();

        /**
         * Drawerがスライドしていく間、常に呼ばれる。<br>
         *
         * @param slideOffset 0(閉じた状態)->1(開き終わった状態)
         */
        public abstract void onDrawerSlide(float slideOffset);
    }
}
