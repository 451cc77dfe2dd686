/*
 * Fragment base that inflates a subclass-chosen layout as its drawer view and asks the subclass to
 * fill it once the activity exists. It also fires onLayoutInitializeCompleted a single time, on
 * the next main-loop turn after the view's first pre-draw pass. onCreateView stores the view in
 * mDrawerView before onActivityCreated calls setupDrawerView, so subclasses can use it there.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class BaseDrawerFragment extends Fragment {
    // 描画がはじめて行われるタイミングの通知に利用する
    ViewTreeObserver.OnPreDrawListener mPreDrawListener;
    /**
     * Set in onCreateView; null before then.
     */
    protected View mDrawerView;

    /**
     * ViewTree構築完了の通知を受け取る設定
     */
    private void setObserveViewTreeDrawn(final View view) {
        // Kept in a field so the anonymous listener can unregister itself after the first
        // pre-draw.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 次のループで呼ぶ
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onLayoutInitializeCompleted();
                    }
                });
                view.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
                // Returning true lets this first frame draw as normal.
                return true;
            }
        ;

        };
        // setup pre draw listener
        view.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupDrawerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerView = inflater.inflate(getDrawerLayoutResourceId(), null);
        setObserveViewTreeDrawn(mDrawerView);
        return mDrawerView;
    }

    /**
     * DrawerのViewの構築
     */
    protected abstract void setupDrawerView();

    /**
     * DrawerのViewのLayoutId
     */
    protected abstract int getDrawerLayoutResourceId();

    /**
     * レイアウトの構築完了
     */
    protected void onLayoutInitializeCompleted() {
    }

}
