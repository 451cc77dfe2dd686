/*
 * Fragment base that calls onLayoutInitializeCompleted once for each created view, 10 ms after
 * that view's first global layout. onViewCreated registers the listener, and the listener removes
 * itself on its first call so later layouts do not notify again.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
public class BaseFragment extends Fragment {

    /**
     * ViewTree構築完了の通知を受け取る設定
     */
    @SuppressLint("NewApi")
    private void setObserveViewTreeDrawn(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed at API 16; older devices need the deprecated
                // name, hence the suppression annotations on the class and method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // 少し遅らせて通知する
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLayoutInitializeCompleted();
                    }
                }, 10);
            };
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setObserveViewTreeDrawn(view);
    }

    /**
     * レイアウトの構築完了
     */
    protected void onLayoutInitializeCompleted() {
    }
}
