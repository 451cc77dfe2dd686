/*
 * Activity base that, during onCreate, requests a window feature, sets an optional layout and
 * calls setupView, in that order. It forwards foreground checks, dialog creation and resume/pause
 * to a BaseActivityDelegate.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseFragmentActivity extends Activity implements IBaseActivityDelegate {
    // 共通処理はBaseActivityDelegateに委譲する
    BaseActivityDelegate mBaseActivityDelegate = new BaseActivityDelegate();

    /**
     * タイトルバーやウィンドウフィーチャの調整<br>
     * setContentViewの前に実行される
     *
     * @return Window.FEATURE_*
     */
    protected int getWindowFeature() {
        // The default hides the title bar; subclasses override this to request another feature.
        return Window.FEATURE_NO_TITLE;
    }

    @Override
    public boolean isForeground(Context context) {
        return mBaseActivityDelegate.isForeground(context);
    }

    public boolean isForeground() {
        return mBaseActivityDelegate.isForeground(this);
    }

    @Override
    public BaseDialogFragment createDialog() {
        return mBaseActivityDelegate.createDialog();
    }

    @Override
    public DialogFragment showDialogFragment(IBaseActivityDelegate target, Bundle bundle, boolean cancelable) {
        return mBaseActivityDelegate.showDialogFragment(target, bundle, cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // feature must be requested before setting a content view
        requestWindowFeature(getWindowFeature());
        // A layout id of 0 skips setContentView, leaving the window without content, as
        // BaseLauncherActivity does.
        if (getLayoutResourceId() != 0) setContentView(getLayoutResourceId());
        // Runs after the content view is set, so subclasses can look up views here.
        setupView(savedInstanceState);
    }

    /**
     * レイアウトのリソースID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 各種Viewの追加処理
     */
    protected abstract void setupView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // The delegate is paused before the platform pause and resumed after the platform resume,
        // so its active span nests inside the activity's.
        mBaseActivityDelegate.onPause();
        super.onPause();
    }
}
