/*
 * Replaces the displayed cover image with a two-part Rotate3dAnimation: an outgoing animation, the
 * image change, then an incoming animation. Each public setter starts the outgoing animation, then
 * posts a runnable to the Handler that fires after ANIMATION_DURATION. That runnable calls the
 * matching Impl method and starts the incoming animation. The Reverse variants use the opposite
 * angle signs. The Impl methods call straight through to ImageView and set the image without
 * animation.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.Rotate3dAnimation;

/**
 * カバーアートを制御するためのImageView
 * 
 * 画像変更の時にアニメーションを行う。
 */
public class CoverArtView extends ImageView {

    /** ハンドラー. */
    Handler mHandler;

    /** アニメーション. */
    Rotate3dAnimation mAnimation;

    /**
     * Milliseconds for each half of a swap, so a full swap takes about 800 ms.
     */
    static final int ANIMATION_DURATION = 400;

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     */
    public CoverArtView(Context context) {
        super(context);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs Attribute
     */
    public CoverArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param attrs Attribute
     * @param defStyle デフォルトスタイル
     */
    public CoverArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * アニメーションを中止する
     */
    private void cancelAnimation() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /**
     * 初期化処理
     * 
     * @param context アプリケーションコンテキスト
     */
    private void init(Context context) {
        // The Handler is bound to the thread that creates the view, so the delayed image changes
        // run on that thread.
        mHandler = new Handler();
    }

    /**
     * アニメーションを元に戻す
     * 
     * @param duration アニメーション時間
     */
    final void startRevertRotateAnimation(int duration) {
        // Incoming half with angles -90 to 0, paired with the outgoing 0 to 90 of
        // startRotateAnimation; it is built from the view's current center, and fill-after is off.
        Rotate3dAnimation rotateOut = new Rotate3dAnimation(-90, 0, getWidth() / 2, getHeight() / 2,
                -16.0f, true);
        rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateOut.setDuration(duration);
        rotateOut.setFillAfter(false);
        startAnimation(rotateOut);
    }

    /**
     * アニメーションを逆方向に元に戻す
     * 
     * @param duration アニメーション時間
     */
    final void startRevertRotateReverseAnimation(int duration) {
        // Incoming half for the reverse direction, with angles 90 to 0, following the outgoing 0
        // to -90.
        Rotate3dAnimation rotateOut = new Rotate3dAnimation(90, 0, getWidth() / 2, getHeight() / 2,
                -16.0f, true);
        rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateOut.setDuration(duration);
        rotateOut.setFillAfter(false);
        startAnimation(rotateOut);
    }

    /**
     * アニメーションを開始する
     * 
     * @param duration アニメーション時間
     */
    private void startRotateAnimation(int duration) {
        // Outgoing half with angles 0 to 90; the posted runnable starts the incoming animation
        // after ANIMATION_DURATION.
        Rotate3dAnimation rotateOut = new Rotate3dAnimation(0, 90, getWidth() / 2, getHeight() / 2,
                -16.0f, true);
        rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateOut.setDuration(duration);
        startAnimation(rotateOut);
    }

    /**
     * 逆方向にアニメーションする
     * 
     * @param duration アニメーション時間
     */
    private void startRotateReverseAnimation(int duration) {
        Rotate3dAnimation rotateOut = new Rotate3dAnimation(0, -90, getWidth() / 2, getHeight() / 2,
                -16.0f, true);
        rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateOut.setDuration(duration);
        startAnimation(rotateOut);
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(final Bitmap bm) {
        // The image is not replaced right away: the old one stays visible during the outgoing
        // half, and the new one is set when the runnable fires after 400 ms. Calls made in quick
        // succession each post their own swap.
        startRotateAnimation(ANIMATION_DURATION);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setImageBitmapImpl(bm);
                startRevertRotateAnimation(ANIMATION_DURATION);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * 画像を設定実装する
     * 
     * @param bitmap 設定するbitmap
     */
    public void setImageBitmapImpl(Bitmap bitmap) {
        // Skips the animated override by calling ImageView directly.
        super.setImageBitmap(bitmap);
    }

    /**
     * 逆方向のアニメーションで画像を設定する
     * 
     * @param bm 設定するbitmap
     */
    public void setImageBitmapReverse(final Bitmap bm) {
        // Same sequence as setImageBitmap, with the angle signs flipped.
        startRotateReverseAnimation(ANIMATION_DURATION);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setImageBitmapImpl(bm);
                startRevertRotateReverseAnimation(ANIMATION_DURATION);
            }
        }, ANIMATION_DURATION);
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(final int resId) {
        // Same two-step swap as setImageBitmap, for a drawable resource.
        startRotateAnimation(ANIMATION_DURATION);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setImageResourceImpl(resId);
                startRevertRotateAnimation(ANIMATION_DURATION);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * リソースからの画像を設定実装する
     * 
     * @param resId リソースID
     */
    public void setImageResourceImpl(int resId) {
        // Direct ImageView call; the animated setImageResource override is skipped.
        super.setImageResource(resId);
    }

    /**
     * 逆方向のアニメーションでリソースから画像を設定する
     * 
     * @param resId リソースID
     */
    public void setImageResourceReverse(final int resId) {
        // Same sequence as setImageResource, with the angle signs flipped.
        startRotateReverseAnimation(ANIMATION_DURATION);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setImageResourceImpl(resId);
                startRevertRotateReverseAnimation(ANIMATION_DURATION);
            }
        }, ANIMATION_DURATION);
    }
}
