/*
 * Supplies the layout, image size and default background illustration that the ShareImageView base
 * uses to render the generic share image. Width and height both read the same dimension resource,
 * so the image is square.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.common;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.ShareImageView;

public class CommonShareImageView extends ShareImageView {

    public CommonShareImageView(Context context) {
        super(context);
    }

    public CommonShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_share_image_common;
    }

    @Override
    protected int getImageWidth() {
        // getDimension returns pixels for the current density, and the cast drops any fraction.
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
