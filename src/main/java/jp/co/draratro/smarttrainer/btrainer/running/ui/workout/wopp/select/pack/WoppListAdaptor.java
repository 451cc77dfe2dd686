/*
 * Builds each package row by reusing a recycled row view and its cached ViewHolder. It fills in
 * the title, a formatted plan count, level and term text, and the LevelIndicatorView segments from
 * the row's WoppListItem.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.pack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

/**
 * ワークアウトプランパッケージ一覧テーブル用のArrayAdapterクラス
 */
public class WoppListAdaptor extends ArrayAdapter<WoppListItem> {

    public WoppListAdaptor(Context context, int resourceId, List<WoppListItem> items) {
        super(context, resourceId, items);
    }

    /**
     * On a null convertView, list_item_wopp is inflated and its five views are cached in a
     * ViewHolder tag. A recycled view reuses its holder. Every field is rewritten each time, so no
     * value is left over from the row's earlier position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_wopp, null);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textViewWopp);
            holder.levelBar = (LevelIndicatorView) convertView.findViewById(R.id.levelBar);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textCount);
            holder.textViewLevel = (TextView) convertView.findViewById(R.id.textLevel);
            holder.textViewTerm = (TextView) convertView.findViewById(R.id.textTerm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WoppListItem item = getItem(position);

        holder.textView.setText(item.getTitle());

        // The plan count is formatted into id_txt_wopp_kin_total_count using the locale from
        // LocaleUtil.
        String count = String.format(LocaleUtil.getLocale(),
                getContext().getString(R.string.id_txt_wopp_kin_total_count),
                item.getCount());
        holder.textViewCount.setText(count);
        holder.textViewLevel.setText(WoppViewConstants.getTrainingLevelString(getContext(), item.getLevel()));
        holder.textViewTerm.setText(WoppViewConstants.getTrainingTermString(getContext(), item.getTerm()));
        // The same level drives both the text label and the three-segment bar. It must be
        // non-null, because setLevel switches on it.
        holder.levelBar.setLevel(item.getLevel());
        return convertView;
    }

    /**
     * Cached row views, stored as the row view's tag.
     */
    @SuppressWarnings("PackageVisibleField")
    static class ViewHolder {
        LevelIndicatorView levelBar;
        TextView textView;
        TextView textViewLevel;
        TextView textViewCount;
        TextView textViewTerm;
    }

}
