/*
 * Activity base with no view that opens the subclass's next activity and then finishes itself.
 * This happens either at once or after a subclass-run splash animation, which must call
 * startNextActivity itself.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * アプリの起動時に利用される起動用Activity<br>
 * メインとなるActivityへ遷移を行う
 *
 * 画面にViewが存在しないActivity
 */
public abstract class BaseLauncherActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutResourceId() {
        // Returning 0 makes BaseFragmentActivity skip setContentView.
        return 0;
    }

    /**
     * Splash表示を行う場合はtrueを指定
     */
    protected boolean isSplash() {
        return false;
    }

    /**
     * 次に起動するActivityのインテント
     */
    protected abstract Intent getNextActivityIntent();

    /**
     * スプラッシュを利用する場合はこのメソッドが呼ばれる<br>
     * アニメーションが終わったらstartNextActivity()で次へ遷移する
     *
     * @see BaseLauncherActivity#startNextActivity()
     */
    protected abstract void startAnimation();

    /**
     * アプリの最上位のActivityへ遷移を行う
     */
    protected void startNextActivity() {
        startActivity(getNextActivityIntent());
        // Launcherにタスクが積載されないようにfinish
        finish();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Checked once, during onCreate; with a splash, moving on is left to startAnimation.
        if (isSplash()) {
            // スプラッシュあり
            startAnimation();
        } else {
            // スプラッシュなし
            startNextActivity();
        }
    }

}
