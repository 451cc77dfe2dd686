/*
 * Renders each day cell of a package calendar month in a grid, recycling views through a
 * ViewHolder. Today's date uses a bold text view. Within the page's month, the package start date
 * gets a filled circle and other workout dates an outlined circle. Days outside the page's month
 * are greyed without marks. A cell is enabled for selection only when its item is clickable.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.CalendarMarkCircleView;

/**
 * <pre>
 * Concrete adaptor class for Package setting screen of training flow
 * </pre>
 */
public class PackageCalendarAdaptor extends CalendarGridAdaptor {
    /**
     * Caches the three child views of a cell so recycled views skip the findViewById lookups.
     */
    static public class ViewHolder {
        public TextView textDate;
        public TextView textDateBold;
        CalendarMarkCircleView markView;
    }

    /**
     * Today's date as year, 1-based month and day, taken once in the constructor and not refreshed
     * while the adaptor lives.
     */
    int mCurrentYear;
    int mCurrentMonth;
    int mCurrentDay;

    public PackageCalendarAdaptor(Context context, int textViewResourceId, List<CalendarItem> objects) {
        super(context, textViewResourceId, objects);
        Calendar cal = Calendar.getInstance();
        mCurrentYear = cal.get(Calendar.YEAR);
        mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View item = convertView;
        if (item == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = layoutInflater.inflate(R.layout.grid_item_package_calendar, null);

            holder = new ViewHolder();

            // Cell height is the grid's column height minus a vertical margin dimension; it is set
            // only on first inflation, and recycled cells keep it.
            RelativeLayout ll = (RelativeLayout) item.findViewById(R.id.relativeLayout1);
            ll.getLayoutParams().height = (int) (mColumnHeight -
                    getContext().getResources().getDimension(R.dimen.hisotry_calendar_vertical_margin));
            ll.requestLayout();

            holder.textDate = (TextView) item.findViewById(R.id.textView1);
            holder.textDateBold = (TextView) item.findViewById(R.id.textViewBold);
            holder.markView = (CalendarMarkCircleView) item.findViewById(R.id.calendarMarkCircleView);

            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        // Every list item is expected to be a PackageCalendarItem; any other CalendarItem type
        // throws ClassCastException here and in isEnabled.
        PackageCalendarItem obj = (PackageCalendarItem) getItem(position);

        // Only today's cell switches to the bold text view; both views always get the day number
        // below, so either can be shown.
        if (obj.getYear() == mCurrentYear && obj.getMonth() == mCurrentMonth && obj.getDay() == mCurrentDay) {
            holder.textDate.setVisibility(View.GONE);
            holder.textDateBold.setVisibility(View.VISIBLE);
        } else {
            holder.textDate.setVisibility(View.VISIBLE);
            holder.textDateBold.setVisibility(View.GONE);
        }
        // Marks appear only on days of the page's month, with the start date taking precedence
        // over an ordinary workout mark; only the plain text view is recoloured.
        if (obj.isCurrentMonth()) {
            if (obj.isStartDate()) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setStyle(Paint.Style.FILL);
                holder.textDate.setTextColor(colorWhite);
            } else if (obj.isMarked()) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setStyle(Paint.Style.STROKE);
                holder.textDate.setTextColor(colorBlack);
            } else {
                holder.markView.setVisibility(View.INVISIBLE);
                holder.textDate.setTextColor(colorBlack);
            }

        } else {
            holder.markView.setVisibility(View.INVISIBLE);
            holder.textDate.setTextColor(colorGray);
        }
        holder.textDate.setText(String.valueOf(obj.getDay()));
        holder.textDateBold.setText(String.valueOf(obj.getDay()));

        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        // Cells whose item is not clickable are disabled, so the grid delivers no click for them.
        CalendarItem obj = mCalendarItems.get(position);
        PackageCalendarItem item = (PackageCalendarItem) obj;
        return item.isClickable();
    }
}
