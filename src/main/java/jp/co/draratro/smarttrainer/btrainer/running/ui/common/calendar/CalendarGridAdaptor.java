/*
 * Turns CalendarItem entries into calendar cells. getView inflates a cell layout only when no
 * recycled view is given, sets its inner layout's height to the current column height minus a
 * vertical margin dimension, and keeps the date TextView in a ViewHolder tag for reuse. Every bind
 * writes the day number and colours it with colorBlack for current-month items and colorGray
 * otherwise.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * CalendarGridAdaptor
 */
public class CalendarGridAdaptor extends ArrayAdapter<CalendarItem> {
    /**
     * Pixel height per row, 100 until setColumnHeight is called.
     */
    protected int mColumnHeight = 100;
    protected List<CalendarItem> mCalendarItems;
    protected int colorWhite;
    protected int colorGray;
    protected int colorBlack;

    /**
     * Constructor
     */
    public CalendarGridAdaptor(final Context context, final int textViewResourceId, final List<CalendarItem> objects) {
        super(context, textViewResourceId, objects);
        // ArrayAdapter reads this same list object, so items the caller adds to it appear after
        // notifyDataSetChanged.
        mCalendarItems = objects;
        colorWhite = getContext().getResources().getColor(R.color.c1);
        colorGray = getContext().getResources().getColor(R.color.c3);
        colorBlack = getContext().getResources().getColor(R.color.c5);
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (null == view) {
            LayoutInflater inflator = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.grid_item_history_calendar, null);
            holder = new ViewHolder();
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Height is set only when a cell is first inflated; recycled cells keep their old
            // height, so a later setColumnHeight affects only new cells.
            params.height = (int) (mColumnHeight - getContext().getResources().getDimension(R.dimen.hisotry_calendar_vertical_margin));
            layout.requestLayout();
            holder.textDate = (TextView) view.findViewById(R.id.textView1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CalendarItem item = getItem(position);
        holder.textDate.setText(String.valueOf(item.getDay()));
        if (item.isCurrentMonth()) {
            holder.textDate.setTextColor(colorBlack);
        } else {
            holder.textDate.setTextColor(colorGray);
        }
        return view;
    }

    /**
     * view holder
     */
    public static class ViewHolder {
        public TextView textDate;
    }

    /**
     * Set the column height
     */
    public void setColumnHeight(final int height) {
        mColumnHeight = height;
    }
}
