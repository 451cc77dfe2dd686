/*
 * Shows each MusicContent as a row of list_item_music_manager with its title, album and, when
 * analysed, its BPM. The row's three TextViews are found once when the row is first inflated and
 * kept in a ViewHolder set as the view's tag, so recycled rows skip the lookups.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.ScoreParams;

public class MusicListAdaptor extends ArrayAdapter<MusicContent> {

    /**
     * Caches the row's TextViews; it is stored with setTag and read back with getTag for every
     * reused row.
     */
    static class ViewHolder {
        TextView textName;
        TextView textStatus;
        TextView textArtist;
    }
    
    public MusicListAdaptor(Context context, int resource,
            List<MusicContent> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        // A null convertView means the ListView has no recycled row to offer, so a new one is
        // inflated and its holder built.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_music_manager, null);
            
            holder = new ViewHolder();
            holder.textName = (TextView)convertView.findViewById(R.id.textViewMusicName);
            holder.textStatus = (TextView)convertView.findViewById(R.id.textViewMusicStatus);
            holder.textArtist = (TextView)convertView.findViewById(R.id.textViewMusicArtist);
            
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        MusicContent content = getItem(position);
        
        holder.textName.setText(content.getTitle());
        // The album, not an artist, is written into the artist view.
        holder.textArtist.setText(content.getAlbum());
        
        ScoreParams analysis = content.getAnalysis();
        if (null != analysis) {
            // The analysed tempo (BPM) is cast to float before formatting, so 120 shows as
            // "120.0".
            holder.textStatus.setText(String.valueOf((float) analysis.getBpm()));
        } else {
            // Rows are reused, so the status must be cleared here; otherwise a track without
            // analysis would show the BPM of whatever item the row held before.
            holder.textStatus.setText("");
        }
        
        return convertView;
    }
}
