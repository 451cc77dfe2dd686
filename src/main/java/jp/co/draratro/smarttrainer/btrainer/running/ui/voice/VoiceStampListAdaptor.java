/*
 * Binds voice stamp records to list rows, showing each record's timestamp as a formatted date and
 * time. Rows reuse their inflated views through a ViewHolder stored as the view tag. Two flags
 * drive the icons. In edit mode every row shows its delete icon and a disabled image button.
 * Otherwise the delete icon is gone, and only the row at the playing index shows the pause image.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

/**
 * Adaptor for voice stamp list.<br>
 *
 */
public class VoiceStampListAdaptor extends ArrayAdapter<VoiceStampRecord> {

    /**
     * -1 means no row is playing, since no position is negative.
     */
    int mPlayingIndex = -1;
    boolean mIsEditMode = false;
    public VoiceStampListAdaptor(Context context, int resource,
                                 List<VoiceStampRecord> objects) {
        super(context, resource, objects);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Only a new row inflates the layout and looks up its children. Recycled rows get the
        // holder back from the tag, so the tag must be set here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_voice, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView)view.findViewById(R.id.viewVoiceIcon);
            holder.textTitle = (TextView)view.findViewById(R.id.textViewTitle);
            holder.deleteView = (ImageView)view.findViewById(R.id.viewDeleteIcon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        long date = getItem(position).getTimestamp();
        String dateCaption = DateUtils.formatDateTime(date, getContext());
        holder.textTitle.setText(dateCaption);
        if (mIsEditMode) {
            // The image resource is left untouched in edit mode, so a recycled row keeps whichever
            // play or pause image it last had.
            holder.imageView.setEnabled(false);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setEnabled(true);
            if (position == mPlayingIndex) {
                holder.imageView.setImageResource(R.drawable.btn_voicememo_pause);
            } else {
                holder.imageView.setImageResource(R.drawable.btn_voicememo_play);
            }
            holder.deleteView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Checks if is edits the mode.
     *
     * @return true, if is edits the mode
     */
    public boolean isEditMode() {
        return mIsEditMode;
    }
    
    /**
     * Sets the edits the mode.
     *
     * @param isEditMode the new edits the mode
     */
    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        // Redraws at once because every visible row depends on this flag. setPlayingIndex does not
        // redraw, so its callers call notifyDataSetChanged themselves.
        notifyDataSetChanged();
    }
    
    /**
     * Sets the playing index.
     *
     * @param position the new playing index
     */
    public void setPlayingIndex(int position) {
        this.mPlayingIndex = position;
    }

}
