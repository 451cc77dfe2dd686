/*
 * Adapter for the gallery-action spinner: the collapsed spinner always shows an album icon, while
 * each dropdown row shows one string in a fixed text color. Dropdown rows are recycled through a
 * ViewHolder stored as the view tag. Each row click reports its position to the listener set
 * through setJogSpinnerListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter.JogSpinnerListener;

public class ShareGalleryActionSpinnerAdapter extends JogTextSpinnerAdapter {
    /**
     * Kept here because this class overrides setJogSpinnerListener; while it is null, row clicks
     * are not handled.
     */
    JogSpinnerListener mListener;

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource) {
        super(context, resource);
    }

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource,
            final int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource,
            final int textViewResourceId, final List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource,
            final int textViewResourceId, final String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource,
            final List<String> objects) {
        super(context, resource, objects);
    }

    public ShareGalleryActionSpinnerAdapter(final Context context, final int resource,
            final String[] objects) {
        super(context, resource, objects);
    }

    static class ViewHolder {
        TextView textView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and given its holder only once; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout parameters on the row's XML root are not
            // applied.
            convertView = inflater.inflate(getDropDownLayout(), null);
            convertView.setBackgroundResource(R.drawable.dropdown_common_background);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String str = getItem(position);
        holder.textView.setText(str);
        // The text color is set on every bind, not only at inflation, so a recycled row always
        // ends up with the same color.
        holder.textView.setTextColor(getContext().getResources().getColor(R.color.c5));

        if (mListener != null) {
            // The listener captures this bind's position, and setOnClickListener replaces any
            // listener left from an earlier binding of a recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Checked again at click time because the listener may have been cleared after
                    // the row was bound.
                    if (mListener != null) {
                        mListener.onSpinnerItemSelected(position);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getView(final int i, final View view, final ViewGroup viewgroup) {
        // A new ImageView is built on every call, and the position and passed view are ignored, so
        // every selection shows the same icon.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.img_btn_share_album);
        imageView.setBackgroundResource(R.drawable.btn_overlay_selector);
        return imageView;
    }

    @Override
    public void setJogSpinnerListener(JogSpinnerListener listener) {
        mListener = listener;
    }
}
