/*
 * Shows a workout plan's schedule as a list of header, workout, rest and separator rows, each with
 * its own layout. getView reuses a recycled row only when its holder's stored type matches the
 * item's type, and otherwise inflates a new one through initViewHolder. It then fills the row's
 * text by type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem;

public class WorkoutListAdaptor extends ArrayAdapter<DetailScheduleListItem> {
    /**
     * Loaded once from resources in the constructor.
     */
    String mStrRestDay;

    public WorkoutListAdaptor(Context context, int textViewResourceId, List<DetailScheduleListItem> t) {
        super(context, textViewResourceId, t);
        mStrRestDay = context.getString(R.string.id_txt_rest_day);
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Rows whose item has no status cannot be selected or clicked.
        return getItem(position).getStatus() != null;
    }

    /**
     * Caches the looked-up child views of a row, plus the item type it was built for, so recycled
     * rows can be checked before reuse.
     */
    static class ViewHolder {
        TextView textName;
        TextView textDay;
        TextView textYear;
        ImageView imageStatus;
        DetailScheduleListItem.ItemType type;
    }

    /**
     * Inflates the layout that matches the item type and attaches a new holder as the view's tag.
     * Rest and workout share one layout but record their own type, so neither reuses the other's
     * rows.
     */
    private View initViewHolder(DetailScheduleListItem item) {
        ViewHolder holder = new ViewHolder();
        View view = null;
        DetailScheduleListItem.ItemType type = item.getItemType();

        if (type == DetailScheduleListItem.ItemType.Header) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_item_wop_header, null);
            holder.textName = (TextView) view.findViewById(R.id.textViewHeader);
        } else {
            if (type == DetailScheduleListItem.ItemType.Rest || type == DetailScheduleListItem.ItemType.Workout) {
                view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_wop, null);
                holder.textName = (TextView) view.findViewById(R.id.textViewWo);
                holder.textDay = (TextView) view.findViewById(R.id.textViewDay);
                // Stored so getView can tell whether a recycled row suits the next item.
                holder.type = type;
            } else if (type == DetailScheduleListItem.ItemType.Separator) {
                view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_package_separator, null);
                holder.type = type;
            } else {
                holder.type = type;
            }

        }
        view.setTag(holder);
        return view;
    }

    private void updateRestColumn(ViewHolder holder, DetailScheduleListItem item) {
        if (holder.textName != null && item.getName() != null) {
            holder.textName.setText(item.getName());
            // The 40% alpha is never reset. The type check in getView keeps a dimmed rest row from
            // being reused as a workout row.
            holder.textName.setAlpha(0.4f);
        }
    }

    private void updateWorkoutColumn(ViewHolder holder, DetailScheduleListItem item) {
        if (holder.textName != null && item.getName() != null) {
            holder.textName.setText(item.getName());
        }

        // Shows the plan index, not the day string; the day string only decides whether anything
        // is written.
        if (holder.textDay != null && item.getDayString() != null) {
            holder.textDay.setText(String.valueOf(item.getPlanIndex()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailScheduleListItem item = getItem(position);
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            view = initViewHolder(item);
            holder = (ViewHolder) view.getTag();
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled row built for another item type is dropped and a new one is inflated,
            // since the layouts and fields differ.
            if (holder.type != item.getItemType()) {
                view = initViewHolder(item);
                holder = (ViewHolder) view.getTag();
            }
        }

        // Update item data.
        if (item.getItemType() == DetailScheduleListItem.ItemType.Workout) {
            updateWorkoutColumn(holder, item);
        } else if (item.getItemType() == DetailScheduleListItem.ItemType.Rest) {
            updateRestColumn(holder, item);
        } else if (item.getItemType() == DetailScheduleListItem.ItemType.Header) {
            if (holder.textName != null) {
                holder.textName.setText(item.getName());
            }
        }
        return view;
    }
}
