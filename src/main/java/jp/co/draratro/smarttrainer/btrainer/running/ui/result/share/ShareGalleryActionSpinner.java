/*
 * A spinner built on the shared text spinner base whose adapter lists the entries of the
 * share_image_select_type array resource. The adapter is created in createSpinnerAdaptor and kept
 * in mAdapter so that listener registration can be forwarded to it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinner;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter.JogSpinnerListener;

public class ShareGalleryActionSpinner extends JogTextSpinner {
    ShareGalleryActionSpinnerAdapter mAdapter;

    public ShareGalleryActionSpinner(final Context context) {
        super(context);
    }

    public ShareGalleryActionSpinner(final Context context, final int mode) {
        super(context, mode);
    }

    public ShareGalleryActionSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGalleryActionSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareGalleryActionSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected JogTextSpinnerAdapter createSpinnerAdaptor(final Context context) {
        mAdapter = new ShareGalleryActionSpinnerAdapter(context, R.array.share_image_select_type);
        mAdapter.setArrayResource(R.array.share_image_select_type);
        return mAdapter;
    }

    /**
     * ポップアップを閉じる
     */
    public void hide() {
        // Calls the view's detach callback directly rather than removing the view, so the spinner
        // itself stays in its parent.
        onDetachedFromWindow();
    }

    public void setJogSpinnerListener(final JogSpinnerListener listener) {
        // Before createSpinnerAdaptor has run, mAdapter is null and the listener is dropped, not
        // kept for later.
        if (mAdapter != null) {
            mAdapter.setJogSpinnerListener(listener);
        }
    }
}
