/*
 * Adapts NativePlanListItem entries into list rows that show each plan's image resource and name.
 * Rows are inflated from list_item_plan_native only when no recycled view is given. A ViewHolder
 * kept in the view's tag caches the image and text lookups for reuse.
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

public class NativePlanListAdaptor extends ArrayAdapter<NativePlanListItem> {
    private static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
    public NativePlanListAdaptor(Context context, int textViewResourceId,
            List<NativePlanListItem> objects) {
        super(context, textViewResourceId, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_plan_native, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView)v.findViewById(R.id.imageViewPlan);

            holder.textView = (TextView)v.findViewById(R.id.textViewName);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder)v.getTag();
        }
        // Both fields are set on every call, so a recycled row never keeps the previous item's
        // image or name.
        NativePlanListItem item = getItem(position);
        holder.imageView.setImageResource(item.getImageResId());
        holder.textView.setText(item.getPlanName());
        return v;
    }
}
