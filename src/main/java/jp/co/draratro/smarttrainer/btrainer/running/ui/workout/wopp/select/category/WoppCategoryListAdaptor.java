/*
 * Builds each category row by reusing a recycled row view and its cached ViewHolder, then filling
 * in the category name and a formatted package count.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

/**
 * WOPPフォルダ一覧テーブル用のArrayAdapterクラス
 */
public class WoppCategoryListAdaptor extends ArrayAdapter<WoppCategoryListItem> {

    public WoppCategoryListAdaptor(Context context, int resourceId, List<WoppCategoryListItem> items) {
        super(context, resourceId, items);
    }

    /**
     * When convertView is null, a new row is inflated and its two TextViews are cached in a
     * ViewHolder stored as the tag. Otherwise the cached holder is read back, which skips repeated
     * findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_wopp_category, null);

            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewWoppCategory);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textViewWoppCount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WoppCategoryListItem item = getItem(position);

        holder.textViewName.setText(item.getCategoryName());
        // The package count is formatted into the id_txt_package_num string resource using the
        // locale from LocaleUtil, not the adapter's context.
        String pack_num = String.format(LocaleUtil.getLocale(),
                getContext().getString(R.string.id_txt_package_num),
                item.getPackageCount());
        holder.textViewCount.setText(pack_num);

        return convertView;
    }

    /**
     * Caches a row's views; it lives as the row view's tag.
     */
    @SuppressWarnings("PackageVisibleField")
    static class ViewHolder {
        TextView textViewName;
        TextView textViewCount;
    }

}
