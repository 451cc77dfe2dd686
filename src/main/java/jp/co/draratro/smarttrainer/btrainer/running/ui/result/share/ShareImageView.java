/*
 * Renders the share picture as a FrameLayout whose subclass layout holds an ImageView and a
 * ShareImageLabelView. Each constructor inflates that layout and shows the default illustration,
 * so the view is usable before any route bitmap arrives. setValues forwards the value text to the
 * label view. getScreenViewBitmap lays the view out at the fixed share size and draws it into a
 * new bitmap.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * The image a result is shared as: the run's route, or the target's illustration when there is
 * none, under the chosen values. Subclasses give its layout, size and illustration.
 */
public abstract class ShareImageView extends FrameLayout {

    ImageView mBackground;
    ShareImageLabelView mLabelView;

    public ShareImageView(Context context) {
        super(context);
        init(context);
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract int getLayoutResourceId();

    protected abstract int getImageWidth();

    protected abstract int getImageHeight();

    protected abstract int getDefaultBgResourceId();

    /**
     * Because this runs inside the constructors, getLayoutResourceId and getDefaultBgResourceId
     * are called before subclass fields are set, so they must not depend on them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        mBackground = (ImageView) findViewById(R.id.imageView);
        mLabelView = (ShareImageLabelView) findViewById(R.id.shareLabel);
        setBackgroundBitmap(null);
    }

    /**
     * The route image; null gives the illustration.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBackground.setImageBitmap(bitmap);
        } else {
            mBackground.setImageResource(getDefaultBgResourceId());
        }
    }

    public void setValues(List<ShareValueStrings> values) {
        mLabelView.setValues(values);
    }

    /**
     * Draws the image at its share size.
     */
    public Bitmap getScreenViewBitmap() {
        int width = getImageWidth();
        int height = getImageHeight();
        // EXACTLY forces this size whatever the on-screen size is. If the subclass gives 600 and
        // 400, the children are measured and laid out in a 600×400 box, and the bitmap is 600×400
        // ARGB_8888 pixels.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The forced measure and layout replaced the on-screen layout, so a new layout pass is
        // requested to restore it.
        requestLayout();
        return bitmap;
    }
}
