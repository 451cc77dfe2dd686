/*
 * Builds the jogging control strip: a start button, plus a slider holding stop and resume buttons
 * with a swipe area beside it. showStartButton shows only the start button and stops the
 * navigation view; showSliderLayout swaps in the slider and swipe area. Dragging right pulls the
 * slider in from the left edge, and the swipe area moves with it. A rightward fling, or a release
 * past halfway, opens it fully through pause(); other releases animate it closed. Clicks and swipe
 * results go out through OnJogControlListener, and each stop, resume or pause locks the controls
 * for CLOSE_INTERVAL ms through mIsControllerDisabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

/**
 * リアルタイムジョッグのコントーラー部分のViewクラス
 */
public class JogControllerView extends RelativeLayout {

    /**
     * ボタンを一時的にENABLE=falseにしておく時間
     */
    static final int CLOSE_INTERVAL = 600;

    /** 開始ボタン */
    Button mStartButton;

    /** 終了ボタン */
    Button mStopButton;

    /** 再開ボタン */
    Button mResumeButton;

    /** 開始ボタンの親FrameLayout */
    FrameLayout mFrameStartButton;

    /** メニュー用スライダーのLayout */
    LinearLayout mSliderLayout;

    /** スワイプ用のレイアウト */
    FrameLayout mFrameSwipeLayout;

    /** 本Viewが持つレイアウト */
    RelativeLayout mLayout;

    /** コントローラーのイベントリスナ */
    OnJogControlListener mListener;

    /** ジェスチャーディテクター */
    GestureDetector mGestureDetector;

    /** コントローラが無効化されているかどうかのフラグ */
    boolean mIsControllerDisabled = false;

    /** ナビゲーションView */
    SwipeNavigationView mNavigationView;

    /**
     * コンストラクタ
     * 
     * @param context Context
     */
    public JogControllerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public JogControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public JogControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * スライダー部分を表示させる
     */
    public void showSliderLayout() {
        // Hides the start button, shows the slider and swipe area, and calls startNavigation on
        // the navigation view.
        mFrameStartButton.setVisibility(View.INVISIBLE);
        mSliderLayout.setVisibility(View.VISIBLE);
        mFrameSwipeLayout.setVisibility(View.VISIBLE);
        mNavigationView.startNavigation();
    }

    /**
     * スタートボタンを表示させる
     */
    public void showStartButton() {
        mFrameStartButton.setVisibility(View.VISIBLE);
        // Re-enables the start button, which a start click leaves disabled.
        mStartButton.setEnabled(true);
        mSliderLayout.setVisibility(View.INVISIBLE);
        mFrameSwipeLayout.setVisibility(View.INVISIBLE);
        mNavigationView.stopNavigation();
    }

    /**
     * コントローラーのイベントリスナ設定
     * 
     * @param listener OnJogControlListener
     */
    public void setOnJogControlListener(OnJogControlListener listener) {
        mListener = listener;
    }

    /**
     * Viewの初期化
     * 
     * @param context Context
     */
    private void init(Context context) {
        // Because this view is passed as the root, inflate attaches the layout to this view and
        // returns this view, so mLayout refers to this same RelativeLayout.
        mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.fragment_jogging_controller, this);
        mStartButton = (Button) mLayout.findViewById(R.id.buttonStartJog);
        mStopButton = (Button) mLayout.findViewById(R.id.buttonStopJog);
        mResumeButton = (Button) mLayout.findViewById(R.id.buttonResumeJog);
        mFrameStartButton = (FrameLayout) mLayout.findViewById(R.id.frameStartButton);
        mSliderLayout = (LinearLayout) mLayout.findViewById(R.id.layoutButtons);
        mFrameSwipeLayout = (FrameLayout) mLayout.findViewById(R.id.frameSwipeLayout);
        mNavigationView = (SwipeNavigationView) mLayout.findViewById(R.id.navigation);
        mNavigationView.startNavigation();

        mStartButton.setOnClickListener(mClickListener);
        mStopButton.setOnClickListener(mClickListener);
        mResumeButton.setOnClickListener(mClickListener);
        // Touches anywhere on the layout reach the gesture detector through mTouchListener, which
        // drags and flings the slider.
        mLayout.setOnTouchListener(mTouchListener);
        mGestureDetector = new GestureDetector(context, mGestureListener);

        // The slider's width comes from this view's width, which is known only after the first
        // layout pass.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Sizes the slider and parks it off-screen. The listener then removes itself, so
                // later layout passes do not push an open slider back.
                hideSlider();
                // 一度しか実行する必要が無いので削除
                ViewUtil.removeLayoutListener(mLayout, this);
            }
        });
    }

    /**
     * スライダーを非表示にする
     */
    final void hideSlider() {
        // スライダー部分のレイアウトを設定
        int width = getWidth();
        RelativeLayout.LayoutParams param = (LayoutParams) mSliderLayout.getLayoutParams();
        param.width = width;
        mSliderLayout.setLayoutParams(param);
        // Shifting the slider left by its full width hides it just past the left edge. The drag
        // and animation code treat x = -width as closed and x = 0 as open.
        mSliderLayout.setX(-width);

    }

    /**
     * クリックリスナ
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every click is ignored while the temporary lock from changeDisableTemporarily is in
            // effect.
            if (!mIsControllerDisabled) {
                // 開始Click
                if (view == mStartButton) {
                    if (mListener != null) {
                        mListener.onStart();
                    }
                    // The button stays disabled until showStartButton is called, so repeated taps
                    // do not send onStart again.
                    mStartButton.setEnabled(false);
                } else

                // 終了Click
                if (view == mStopButton) {
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    // Blocks further stop and resume clicks, and all swipes, for CLOSE_INTERVAL
                    // ms.
                    changeDisableTemporarily();
                } else

                // 再開Click
                if (view == mResumeButton) {
                    // スライドを閉じる
                    closeSliderAnimation();
                    // ナビゲーションを開始
                    mNavigationView.startNavigation();
                    if (mListener != null) {
                        mListener.onResume();
                    }
                    changeDisableTemporarily();
                }
            }
        }
    };

    /**
     * タッチリスナ
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handle = false;
            // Nothing is handled while the controller is locked, so drags during the lock do not
            // move the slider.
            if (mGestureDetector != null && !mIsControllerDisabled) {
                // onDown returns true, so the down event counts as handled and the layout keeps
                // receiving the rest of the gesture.
                handle = mGestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A fling returns true, so this release check runs only for drags that ended
                    // without one.
                    if (!handle) {
                        // ジェスチャーで処理されなかった場合
                        if (mSliderLayout.getX() > -mSliderLayout.getWidth() / 2) {
                            // 半分以上表示されている場合
                            if (mSliderLayout.getX() < 0) {
                                // With a 1000-pixel slider, releasing at x = -300 is past halfway
                                // and opens it with a pause. Releasing at x = -600 closes it, and
                                // at x = 0 it is already open and nothing happens.
                                pause();
                            }
                        } else {
                            // 閉じる
                            closeSliderAnimation();
                        }
                    }
                }
            }
            return handle;
        }
    };

    /**
     * ジェスチャーリスナ
     */
    GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The slider follows the total horizontal distance from the down point, measured from
            // the closed position: a width of 1000 dragged 250 right gives x = -750.
            int xScroll = (int) (-mSliderLayout.getWidth() + (e2.getX() - e1.getX()));
            // Dragging left of the starting point keeps the slider at its closed position.
            if (xScroll < -mSliderLayout.getWidth()) {
                xScroll = -mSliderLayout.getWidth();
            }
            mSliderLayout.setX(xScroll);
            // Keeps the swipe area against the slider's right edge, at x = 250 in the example
            // above.
            mFrameSwipeLayout.setX(xScroll + mSliderLayout.getWidth());
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any rightward velocity opens the slider and pauses; zero or leftward velocity closes
            // it.
            if (velocityX > 0) {
                pause();
            } else {
                // 閉じる
                closeSliderAnimation();
            }
            // Returning true marks the release as handled, so the touch listener skips its
            // position check.
            return true;
        }

    };

    /**
     * 一時的にstop,resumeButtonを無効化する
     */
    final void changeDisableTemporarily() {
        // Disables both slider buttons and sets the flag that the click and touch listeners check.
        mStopButton.setEnabled(false);
        mResumeButton.setEnabled(false);
        mIsControllerDisabled = true;
        // The Handler is bound to the calling thread's looper, so the unlock runs on that thread
        // after CLOSE_INTERVAL ms. The start button is not affected.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mIsControllerDisabled = false;
                mStopButton.setEnabled(true);
                mResumeButton.setEnabled(true);
            }
        }, CLOSE_INTERVAL);
    }

    /**
     * スライダーを閉じるアニメーション
     */
    public void closeSliderAnimation() {
        // The duration is proportional to how much of the slider is visible, up to 600 ms when
        // fully open: a width of 1000 at x = -250 gives 750 × 600 / 1000 = 450 ms.
        int duration = (int) ((mSliderLayout.getWidth() + mSliderLayout.getX()) * 600f / mSliderLayout
                .getWidth());
        // A slider already at x = -width gives a duration of 0 and is not animated.
        if (duration > 0) {
            closeSliderAnimation(duration);
        }
    }

    /**
     * スライダーを閉じるアニメーション
     * 
     * @param duration アニメーション時間（ミリ秒）
     */
    public void closeSliderAnimation(int duration) {

        // Animates from the current x to minus the width, the same closed position that hideSlider
        // uses.
        ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(mSliderLayout, "translationX",
                new float[] {
                        mSliderLayout.getX(), -mSliderLayout.getWidth()
                });
        firstAnimation.setDuration(duration); // ミリ秒で指定
        // The swipe area moves from the slider's right edge back to offset 0 over the same
        // duration, so the two stay together.
        ObjectAnimator secondAnimation = ObjectAnimator.ofFloat(mFrameSwipeLayout,
                "translationX", new float[] {
                        mSliderLayout.getX() + mSliderLayout.getWidth(), 0
                });
        secondAnimation.setDuration(duration); // ミリ秒で指定
        firstAnimation.start();
        secondAnimation.start();

    }

    /**
     * 登場させる
     */
    public void openSliderAnimation() {

        // The duration is proportional to the hidden part: x = -750 with width 1000 gives 450 ms.
        // A slider that is already open (x = 0) gets 0 and no animation.
        int duration = (int) (-mSliderLayout.getX() * 600f / mSliderLayout.getWidth());
        if (duration > 0) {
            ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(mSliderLayout, "translationX",
                    new float[] {
                            mSliderLayout.getX(), 0
                    });
            firstAnimation.setDuration(duration); // ミリ秒で指定
            // The swipe area moves with the slider until it sits one full slider width to the
            // right.
            ObjectAnimator secondAnimation = ObjectAnimator.ofFloat(mFrameSwipeLayout,
                    "translationX", new float[] {
                            mSliderLayout.getX() + mSliderLayout.getWidth(), mSliderLayout.getWidth()
                    });
            secondAnimation.setDuration(duration); // ミリ秒で指定
            firstAnimation.start();
            secondAnimation.start();
        }
    }

    /**
     * 一時停止時の処理をする
     */
    final void pause() {
        // Locks the controls first, then opens the slider, stops navigation and finally sends
        // onPause.
        changeDisableTemporarily();
        openSliderAnimation();
        mNavigationView.stopNavigation();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    /**
     * イベントリスナインターフェース
     */
    public interface OnJogControlListener {
        /**
         * 開始をクリックした時
         */
        void onStart();

        /**
         * 一時停止した時
         */
        void onPause();

        /**
         * 再開をクリックした時
         */
        void onResume();

        /**
         * 終了をクリックした時
         */
        void onStop();

    }
}
