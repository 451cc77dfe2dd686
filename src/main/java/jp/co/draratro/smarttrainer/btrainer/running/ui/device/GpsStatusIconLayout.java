/*
 * Draws a GPS status icon by stacking three children in a frame layout: an animated receiving icon
 * under two static images. Only one of them is meant to show for each status. setGpsStatus
 * switches visibility and starts or stops the animation, so the animation runs only while the
 * receiving icon is visible. The inner icon class gives three frames and a frame interval to its
 * animating base class. It draws the current frame stretched over its own bounds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.AnimationImageView;

/**
 * GPSステータスアイコン用レイアウト
 */
public class GpsStatusIconLayout extends FrameLayout {

    /**
     * Children are created in initView, which every constructor calls.
     */
    GpsReceivingIcon mReceivingIcon;
    ImageView mReceivedImageView;
    ImageView mInvalidImageView;


    public GpsStatusIconLayout(Context context) {
        super(context);
        initView(context);
    }

    public GpsStatusIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GpsStatusIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mReceivingIcon = new GpsReceivingIcon(context);
        // Added first, so it lies beneath the two images; all three stay visible until
        // setGpsStatus is first called.
        addView(mReceivingIcon);
        mReceivedImageView = new ImageView(context);
        mInvalidImageView = new ImageView(context);
        mReceivedImageView.setImageResource(R.drawable.img_icon_gps_recieved);
        mInvalidImageView.setImageResource(R.drawable.img_icon_gps_disable);
        addView(mReceivedImageView);
        addView(mInvalidImageView);
    }

    /**
     * ステータスを設定する
     *
     * @param status 0:無効 1:受信済み 2:受信中
     */
    public void setGpsStatus(int status) {
        // Status 0 shows the disabled image, 1 the received image and 2 the animated icon; the
        // animation stops whenever the receiving icon is hidden.
        switch (status) {
        case 0:
            mReceivingIcon.stopProgress();
            mReceivedImageView.setVisibility(View.INVISIBLE);
            mReceivingIcon.setVisibility(View.INVISIBLE);
            mInvalidImageView.setVisibility(View.VISIBLE);
            break;
        case 1:
            mReceivingIcon.stopProgress();
            mReceivedImageView.setVisibility(View.VISIBLE);
            mReceivingIcon.setVisibility(View.INVISIBLE);
            mInvalidImageView.setVisibility(View.INVISIBLE);
            break;
        case 2:
            mReceivingIcon.startProgress();
            mReceivedImageView.setVisibility(View.INVISIBLE);
            mReceivingIcon.setVisibility(View.VISIBLE);
            mInvalidImageView.setVisibility(View.INVISIBLE);
            break;
        // Any other value keeps the current icon.
        default:
            // 対象外
            break;
        }
    }

    /**
     * GPS受信アニメーションイメージ用ImageView
     */
    class GpsReceivingIcon extends AnimationImageView {

        /**
         * Interval the base class uses between frames; with three frames, one full cycle is 990 of
         * the same unit.
         */
        final int ANIMATION_INTERVAL = 330;

        /**
         * Frames the base class steps through, in this order.
         */
        final int[] PROGRESS_RESOURCE_ARRAY = new int[] {R.drawable.img_icon_gps_receiving_1,
                R.drawable.img_icon_gps_receiving_2,
                R.drawable.img_icon_gps_receiving_3};

        public GpsReceivingIcon(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public GpsReceivingIcon(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GpsReceivingIcon(Context context) {
            super(context);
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
        protected void onDraw(Canvas canvas) {
            // The target rectangle is reset to the full view size on every draw, so each frame is
            // scaled to fill the view whatever its bitmap size.
            if (dstRect != null) {
                int w = getWidth();
                int h = getHeight();
                dstRect.left = 0;
                dstRect.top = 0;
                dstRect.right = w;
                dstRect.bottom = h;

                // Drawing is skipped when no frame is loaded or the bitmap has been recycled,
                // since drawing a recycled bitmap throws.
                if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
                    if (dstRect != null) {
                        canvas.drawBitmap(mCurrentBitmap, null, dstRect, null);
                    }
                }
            }

        }



        @Override
        public void initView(Context context) {
            super.initView(context);

        }
    }

}
