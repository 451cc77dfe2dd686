/*
 * Draws the day cells of one month for the package calendar grid using a circle mark instead of a
 * background drawable. Each cell holds a regular and a bold copy of the day number, and only the
 * bold one is visible for today. For days inside the shown month, a CalendarMarkCircleView is
 * filled for DONE and outlined for NEXT, NOT_YET or NOT_COMPLETED; other states show no mark. Days
 * outside the month are grey and unmarked. Today is read once in the constructor, and items are
 * cast to DetailProgressCalendarItem.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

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
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

public class DetailProgressCalendarAdaptor extends CalendarGridAdaptor {
    /**
     * Caches the cell's mark and both text views in the cell's tag so that recycled cells skip
     * lookups.
     */
    public static class ViewHolder {
        CalendarMarkCircleView markView;
        public TextView textDate;
        public TextView textDateBold;
    }

    /**
     * Today's date, read once. The month is 1..12, matching what the item month is compared
     * against.
     */
    int mCurrentDay;
    int mCurrentMonth;
    int mCurrentYear;

    public DetailProgressCalendarAdaptor(Context context, int columnHeight,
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
            holder.textDateBold = (TextView)convertView.findViewById(R.id.textViewBold);
            holder.markView = (CalendarMarkCircleView)convertView
                    .findViewById(R.id.calendarMarkCircleView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        DetailProgressCalendarItem item = (DetailProgressCalendarItem)super.getItem(position);
        // today
        if (item.getYear() == mCurrentYear && item.getMonth() == mCurrentMonth
                && item.getDay() == mCurrentDay) {
            // Today is shown by swapping which text view is visible rather than changing the
            // typeface. Both branches set both views, so a recycled cell never shows two numbers.
            holder.textDateBold.setVisibility(View.VISIBLE);
            holder.textDate.setVisibility(View.INVISIBLE);
        } else {
            holder.textDate.setVisibility(View.VISIBLE);
            holder.textDateBold.setVisibility(View.INVISIBLE);
        }

        // Unlike DetailProgressCalendar, NEXT also gets a mark here. Each branch sets the mark's
        // visibility and both text colours, because a recycled cell keeps its earlier state.
        if (item.isCurrentMonth()) {
            if (item.getStatus() == ProgressState.DONE) {
                holder.markView.setVisibility(View.VISIBLE);
                // A filled circle for DONE is paired with white text; an outline is paired with
                // black text.
                holder.markView.setStyle(Paint.Style.FILL);
                holder.textDate.setTextColor(super.colorWhite);
                holder.textDateBold.setTextColor(super.colorWhite);
            } else if (item.getStatus() == ProgressState.NEXT
                    || item.getStatus() == ProgressState.NOT_YET
                    || item.getStatus() == ProgressState.NOT_COMPLETED) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setStyle(Paint.Style.STROKE);
                holder.textDate.setTextColor(super.colorBlack);
                holder.textDateBold.setTextColor(super.colorBlack);
            } else {
                holder.markView.setVisibility(View.INVISIBLE);
                holder.textDate.setTextColor(super.colorBlack);
                holder.textDateBold.setTextColor(super.colorBlack);
            }
        } else {
            // Days from the neighbouring months never show a mark, whatever their status.
            holder.markView.setVisibility(View.INVISIBLE);
            holder.textDate.setTextColor(super.colorGray);
            holder.textDateBold.setTextColor(super.colorGray);
        }
        // Both text views get the day number on every bind, so whichever one is visible shows the
        // right day after recycling.
        holder.textDate.setText(String.valueOf(item.getDay()));
        holder.textDateBold.setText(String.valueOf(item.getDay()));
        holder.textDate.invalidate();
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
