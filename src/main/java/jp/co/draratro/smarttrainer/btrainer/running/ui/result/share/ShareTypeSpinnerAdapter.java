/*
 * Adapter for the share spinner. It supplies its own layout resource to JogSpinnerAdapter and
 * draws the closed spinner as a fixed share button, whatever item is selected.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;

public class ShareTypeSpinnerAdapter extends JogSpinnerAdapter {

    Typeface mTypeface;

    public ShareTypeSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ShareTypeSpinnerAdapter(Context context, int resource,
            int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ShareTypeSpinnerAdapter(Context context, int resource,
            List<JogSpinnerItem> elements) {
        super(context, resource, elements);
    }

    public ShareTypeSpinnerAdapter(Context context, int resource,
            JogSpinnerItem[] elements) {
        super(context, resource, elements);
    }

    public ShareTypeSpinnerAdapter(Context context, int resource,
            int textViewResourceId, List<JogSpinnerItem> elements) {
        super(context, resource, textViewResourceId, elements);
    }

    public ShareTypeSpinnerAdapter(Context context, int resource,
            int textViewResourceId, JogSpinnerItem[] elements) {
        super(context, resource, textViewResourceId, elements);
    }

    /**
     * Loads the typeface from the app's assets into mTypeface. No constructor calls this, so
     * mTypeface stays null until a caller does.
     */
    public void init() {
        this.mTypeface = Typeface.createFromAsset(getContext().getAssets(), "typeface/SST-Roman.ttf");
    }


    @Override
    protected int getSpinnerLayout() {
        return R.layout.spinner_action_button;
    }

    /**
     * The position is ignored, so every closed-state view is the same share icon on a dark button
     * background. The image and background are set only when a new view is built. A recycled
     * convertView is returned unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if( convertView == null ) {
            imageView = new ImageView(getContext());
            convertView = imageView;

            imageView.setImageResource( R.drawable.selector_action_share_white );
            imageView.setBackgroundResource(R.drawable.background_action_button_dark);
        }

        return convertView;
    }

}
