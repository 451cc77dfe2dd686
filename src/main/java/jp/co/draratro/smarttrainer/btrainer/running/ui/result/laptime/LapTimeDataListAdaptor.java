/*
 * Adapts a list of LapTimeDataListItem to rows of list_item_laptime_log, using ArrayAdapter's item
 * storage. getView inflates a row only when no recycled view is passed, and keeps its four
 * TextViews in a ViewHolder stored as the view's tag. It then writes the distance, total time, lap
 * time and difference of the item at that position.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

/**
 * アダプター
 */
public class LapTimeDataListAdaptor extends ArrayAdapter<LapTimeDataListItem>{

	/**
	 * 各コンポーネントへの参照保持用クラス.
	 */
    static class ViewHolder {
        TextView textDistance;
        TextView textTotal;
        TextView textLapTime;
        TextView textDiff;
    }

    public LapTimeDataListAdaptor(Context context, int resource, List<LapTimeDataListItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// 対象のView
        View v = convertView;

        ViewHolder holder;
        LapTimeDataListItem item;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the row is not attached here, and the list view adds the
            // returned view itself. A recycled convertView is expected to carry the ViewHolder tag
            // set below.
            v = vi.inflate(R.layout.list_item_laptime_log, null);
            holder = new ViewHolder();
            holder.textDistance = (TextView) v.findViewById(R.id.textViewDistance);
            holder.textTotal = (TextView) v.findViewById(R.id.textViewTime);
            holder.textLapTime = (TextView) v.findViewById(R.id.textViewLapTime);
            holder.textDiff = (TextView) v.findViewById(R.id.textViewDiffTime);

            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        item = getItem(position);
        // Distance is shown with one decimal in the app locale; 2.46 shows as 2.5, or 2,5 where
        // the comma is the decimal separator.
        holder.textDistance.setText(String.format(LocaleUtil.getLocale(), "%.1f", item.getLapDistance()));
        holder.textTotal.setText(DateUtils.formatMinSec(item.getTotalTime() / 1000));	// ミリ秒を切り捨て
        holder.textLapTime.setText(DateUtils.formatMinSec(item.getLapTime() / 1000));	// ミリ秒を切り捨て
        // Shown as whole seconds with no plus sign; -2500 becomes "-2" and 3000 becomes "3".
        holder.textDiff.setText(String.valueOf(item.getDiffTime() / 1000));

        return v;
    }

}
