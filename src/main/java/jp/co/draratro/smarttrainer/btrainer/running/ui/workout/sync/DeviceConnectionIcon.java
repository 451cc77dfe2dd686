/*
 * Shows one of five stacked icons for the device-connection state, one of which is an animated
 * transfer indicator. initView builds and adds all five children once per instance, and setStatus
 * then makes exactly one of them visible and starts or stops the animation to match. Because the
 * children share one FrameLayout, they overlap in the same area, and whichever is visible fills
 * it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

/**
 * Holds the five child views for the lifetime of the view, and setStatus is the only place that
 * changes their visibility.
 */
public class DeviceConnectionIcon extends FrameLayout {

    // ボタンの状態
    enum ConnectionStatus {
        NotRegistered,    // 未登録（アームバンド未登録の画像）
        UseSmartPhone,    // スマートフォンを使う（アームバンド登録済み、スマートフォンのみの画像）
        UseDevice,        // アームバンドを使う（アームバンド登録済み、アームバンドを使う場合の画像）
        RequireTransfer,  // 転送が必要
        Transferring      // 転送中
    }

    TransferringIcon mTransferringIcon;
    ImageView mNotRegisteredImageView;
    ImageView mStandaloneImageView;
    ImageView mDeviceImageView;
    ImageView mReqTransferImageView;
    
    public DeviceConnectionIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DeviceConnectionIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceConnectionIcon(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor calls this, so each instance gets its own five children. FrameLayout draws
     * later-added children above earlier ones, which puts the transferring icon at the bottom.
     * Visibility is not set here, so until setStatus is first called all five keep the default
     * VISIBLE state and overlap.
     */
    private void initView(Context context) {

        // 必要なImageViewを追加する
        mTransferringIcon = new TransferringIcon(this, context);
        addView(mTransferringIcon);
        mNotRegisteredImageView = new ImageView(context);
        mStandaloneImageView = new ImageView(context);
        mDeviceImageView = new ImageView(context);
        mReqTransferImageView = new ImageView(context);
        mNotRegisteredImageView.setImageResource(R.drawable.img_icon_start_smartphone_normal);
        mStandaloneImageView.setImageResource(R.drawable.img_icon_start_device_disable);
        mDeviceImageView.setImageResource(R.drawable.img_icon_start_device_normal);
        mReqTransferImageView.setImageResource(R.drawable.img_icon_start_device_sync);
        addView(mNotRegisteredImageView);
        addView(mStandaloneImageView);
        addView(mDeviceImageView);
        addView(mReqTransferImageView);
    }

    // ボタンの状態を設定
    public void setStatus( ConnectionStatus status ) {
        // 状態に応じて表示を切り替える
        switch(status) {
        case NotRegistered:
            // Every state except Transferring stops the frame animation as well as hiding its
            // view.
            mTransferringIcon.stopProgress();
            mNotRegisteredImageView.setVisibility(View.VISIBLE);
            mStandaloneImageView.setVisibility(View.INVISIBLE);
            mDeviceImageView.setVisibility(View.INVISIBLE);
            mTransferringIcon.setVisibility(View.INVISIBLE);
            mReqTransferImageView.setVisibility(View.INVISIBLE);
            break;
        case UseSmartPhone:
            mTransferringIcon.stopProgress();
            mNotRegisteredImageView.setVisibility(View.INVISIBLE);
            mStandaloneImageView.setVisibility(View.VISIBLE);
            mDeviceImageView.setVisibility(View.INVISIBLE);
            mTransferringIcon.setVisibility(View.INVISIBLE);
            mReqTransferImageView.setVisibility(View.INVISIBLE);
            break;
        case UseDevice:
            mTransferringIcon.stopProgress();
            mNotRegisteredImageView.setVisibility(View.INVISIBLE);
            mStandaloneImageView.setVisibility(View.INVISIBLE);
            mDeviceImageView.setVisibility(View.VISIBLE);
            mTransferringIcon.setVisibility(View.INVISIBLE);
            mReqTransferImageView.setVisibility(View.INVISIBLE);
            break;
        case Transferring:
            // This is the only case that starts the animation, and it does so before making the
            // animating view visible.
            mTransferringIcon.startProgress();
            mNotRegisteredImageView.setVisibility(View.INVISIBLE);
            mStandaloneImageView.setVisibility(View.INVISIBLE);
            mDeviceImageView.setVisibility(View.INVISIBLE);
            mTransferringIcon.setVisibility(View.VISIBLE);
            mReqTransferImageView.setVisibility(View.INVISIBLE);
            break;
        case RequireTransfer:
            mTransferringIcon.stopProgress();
            mNotRegisteredImageView.setVisibility(View.INVISIBLE);
            mStandaloneImageView.setVisibility(View.INVISIBLE);
            mDeviceImageView.setVisibility(View.INVISIBLE);
            mTransferringIcon.setVisibility(View.INVISIBLE);
            mReqTransferImageView.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Animated transfer indicator that supplies the frame interval and frame list to
     * AnimationImageView and draws the current frame stretched over its own bounds.
     */
    static class TransferringIcon extends AnimationImageView {

        /**
         * Returned as the animation interval, in whatever unit AnimationImageView uses.
         */
        final int ANIMATION_INTERVAL = 330;

        /**
         * The four animation frames, in the order they are returned to the superclass.
         */
        final int[] PROGRESS_RESOURCE_ARRAY = {
            R.drawable.img_icon_start_device_sync_1,
            R.drawable.img_icon_start_device_sync_2,
            R.drawable.img_icon_start_device_sync_3,
            R.drawable.img_icon_start_device_sync_4,
        };
        
        private final DeviceConnectionIcon parentIcon;
        
        public TransferringIcon(DeviceConnectionIcon parent, Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
            parentIcon = parent;
        }

        public TransferringIcon(DeviceConnectionIcon parent, Context context, AttributeSet set) {
            super(context, set);
            parentIcon = parent;
        }

        public TransferringIcon(DeviceConnectionIcon parent, Context context) {
            super(context);
            parentIcon = parent;
        }

        @Override
        protected int getAnimationInterval() {
            return ANIMATION_INTERVAL;
        }

        @Override
        protected int[] getResourceIdArray() {
            return PROGRESS_RESOURCE_ARRAY;
        }

        @Override
        public void initView(Context context) {
            super.initView(context);
        }

        /**
         * Replaces the superclass drawing entirely, since super.onDraw is never called. Nothing is
         * drawn while dstRect is null or the current bitmap is null or recycled.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (dstRect != null) {

                // Viewの幅を取得
                final int mWidth = getWidth();
                final int mHeight = getHeight();

                // BitmapはViewのサイズで表示する
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = mWidth;
                dstRect.bottom = mHeight;

                final Bitmap bmp = mCurrentBitmap;
                if (bmp != null && !bmp.isRecycled() && dstRect != null) {
                    canvas.drawBitmap(bmp, null, dstRect, null);
                }
            }
        }
    };
}
