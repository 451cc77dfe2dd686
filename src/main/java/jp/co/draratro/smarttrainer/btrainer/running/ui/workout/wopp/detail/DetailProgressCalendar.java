/*
 * Draws the day cells of one month for the package calendar grid. Each cell shows its day number,
 * in bold when it is today, and days inside the shown month get a background drawable chosen by
 * their progress state. Days outside the month are drawn grey with no background. Today is read
 * once in the constructor, so a grid that stays on screen past midnight still marks the earlier
 * day. Items are cast to DetailProgressCalendarItem in getView and in isEnabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

public class DetailProgressCalendar extends CalendarGridAdaptor {
    /**
     * Caches a cell's views in the cell's tag, so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        public TextView textDate;
        public View viewBackground;
    }

    /**
     * Today's date, read once. The month is 1..12, so a match needs item months in the same form.
     */
    int mCurrentDay;
    int mCurrentMonth;
    int mCurrentYear;

    public DetailProgressCalendar(Context context, int columnHeight,
            List<CalendarItem> calendarItems) {
        super(context, columnHeight, calendarItems);
        // get today
        Calendar calendar = Calendar.getInstance();
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated, and its inner layout height is set to the column height minus
        // the vertical margin dimension.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) super.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item_package_calendar, null);

            holder = new ViewHolder();
            RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
            layout.getLayoutParams().height = (int)(mColumnHeight - super
                    .getContext()
                    .getResources()
                    .getDimension(R.dimen.hisotry_calendar_vertical_margin));
            layout.requestLayout();
            holder.textDate = (TextView)convertView.findViewById(R.id.textView1);
            holder.viewBackground = (View)convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        DetailProgressCalendarItem item = (DetailProgressCalendarItem)super.getItem(position);
        holder.textDate.setText(String.valueOf(item.getDay()));

        // today
        if (item.getYear() == mCurrentYear && item.getMonth() == mCurrentMonth
                && item.getDay() == mCurrentDay) {
            holder.textDate.setTypeface(null, Typeface.BOLD);

        } else {
            // The normal typeface is set explicitly so that a recycled cell which was bold for
            // today is reset.
            holder.textDate.setTypeface(null, Typeface.NORMAL);
        }

        // DONE uses the start drawable with white text. NOT_COMPLETED and NOT_YET use the marked
        // drawable with black text. Any other state, NEXT included, gets no background. Every
        // branch sets both visibility and colour, because a recycled cell keeps its earlier look.
        if (item.isCurrentMonth()) {
            if (item.getStatus() == ProgressState.DONE) {
                holder.viewBackground.setVisibility(View.VISIBLE);
                holder.viewBackground.setBackgroundResource(R.drawable.background_package_calendar_start);
                holder.textDate.setTextColor(super.colorWhite);
            } else if (item.getStatus() == ProgressState.NOT_COMPLETED ||
                    item.getStatus() == ProgressState.NOT_YET) {
                holder.viewBackground.setVisibility(View.VISIBLE);
                holder.viewBackground.setBackgroundResource(R.drawable.background_package_calendar_marked);
                holder.textDate.setTextColor(super.colorBlack);
            } else {
                holder.viewBackground.setVisibility(View.INVISIBLE);
                holder.textDate.setTextColor(super.colorBlack);
            }
        } else {
            holder.viewBackground.setVisibility(View.INVISIBLE);
            holder.textDate.setTextColor(super.colorGray);
        }
        return convertView;
    }

    /**
     * Only cells whose status differs from NONE respond to taps. A day outside the month is
     * enabled too if its status is not NONE.
     */
    @Override
    public boolean isEnabled(int position) {
        return ((DetailProgressCalendarItem)mCalendarItems.get(position)).getStatus()
                != ProgressState.NONE;
    }

}
