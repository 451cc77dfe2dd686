/*
 * Supplies the layout, square size and default background that ShareImageView uses to render the
 * Facebook share image, reusing the same layout, dimension and illustration as the common share
 * view.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareImageView;

public class FbShareImageView extends ShareImageView {

    public FbShareImageView(Context context) {
        super(context);
    }

    public FbShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FbShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_share_image_common;
    }

    @Override
    protected int getImageWidth() {
        // Pixel dimension truncated by the cast; the height below reuses it, so the image is
        // square.
        return (int) getResources().getDimension(R.dimen.result_share_image_width);
    }

    @Override
    protected int getImageHeight() {
        return (int) getResources().getDimension(R.dimen.result_share_image_width);
    }

    @Override
    protected int getDefaultBgResourceId() {
        return R.drawable.img_illust_share_other;
    }
}
