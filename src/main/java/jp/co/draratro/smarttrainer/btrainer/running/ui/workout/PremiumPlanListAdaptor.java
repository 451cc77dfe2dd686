/*
 * Adapts PremiumPlanListItem entries into list rows showing a bitmap, the plan name and a package
 * count. It inflates list_item_plan_premium only when no view is recycled, and it keeps its three
 * view lookups in a ViewHolder stored as the view's tag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class PremiumPlanListAdaptor extends ArrayAdapter<PremiumPlanListItem> {
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewCount;
        ImageView imageView;
    }
    public PremiumPlanListAdaptor(Context context, int textViewResourceId,
            List<PremiumPlanListItem> objects) {
        super(context, textViewResourceId, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_plan_premium, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView)v.findViewById(R.id.imageViewPhoto);
            holder.textViewName = (TextView)v.findViewById(R.id.textViewPackageName);
            holder.textViewCount = (TextView)v.findViewById(R.id.textViewSubInfo);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder)v.getTag();
        }
        PremiumPlanListItem item = getItem(position);
        // The bitmap is set on every call, even when it is null, which clears any image left over
        // from a reused row.
        holder.imageView.setImageBitmap(item.getBitmap());
        holder.textViewName.setText(item.getPlanName());
        // Example: a count of 3 shows "3 Package", because the suffix is a fixed English string
        // appended to the number.
        holder.textViewCount.setText(String.valueOf(item.getPackageCount()) +" Package");
        return v;
    }

}
