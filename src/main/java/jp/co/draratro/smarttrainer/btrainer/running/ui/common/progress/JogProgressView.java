/*
 * A full-size overlay that dims what lies beneath with half-transparent black and centres a
 * JogProgressAnimationView. It starts that animation after the first layout pass. Every
 * constructor runs init, which adds the icon, registers a one-shot layout listener and installs
 * listeners that swallow clicks and touches, so views underneath do not react while the overlay is
 * shown.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class JogProgressView extends FrameLayout {

    public JogProgressView(Context context) {
        super(context);
        init(context);
    }

    public JogProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JogProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Public, so calling it again adds a second animation view and registers another listener.
     */
    public void init(Context context) {
        // 動いているとわかるようにするためのアニメーションView
        final JogProgressAnimationView animationView = new JogProgressAnimationView(context);
        addView(animationView);

        // Layout params only exist once the view is attached. Gravity is set on the first global
        // layout, and the listener then removes itself so startProgress runs only once.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 位置調整
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animationView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                animationView.requestLayout();
                // アニメーション開始
                animationView.startProgress();
                // リスナ削除
                ViewUtil.removeLayoutListener(animationView, this);
            }
        });

        // An alpha of 127 out of 255 gives roughly 50% black.
        setBackgroundColor(Color.argb(127, 0, 0, 0));
        // クリックを透過させないようにする
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes every touch event, so none reach views below the overlay.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
