/*
 * An ArrayAdapter that drives a spinner of HistoryDropDownItem entries, each mapped to one of six
 * log types with a coloured and a black icon. All twelve icon bitmaps are decoded once, when any
 * constructor runs. getView draws the closed spinner, using the coloured icon only for the current
 * position. getDropDownView draws each open row with a coloured icon and a checkbox ticked for the
 * current position, and forwards row clicks to the HistorySpinnerListener. The current position
 * changes only through setCurrentCheckPosition, so the caller must update it after a selection for
 * the tick and icon to move.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import android.widget.CheckBox;

public class HistorySpinnerAdapter extends ArrayAdapter<HistoryDropDownItem> {

    /**
     * Defaults to 0, so the first entry is marked until setCurrentCheckPosition is called.
     */
    int mCurrentPosition;
    Bitmap mBmpDistanceChecked;
    Bitmap mBmpTimeChecked;
    Bitmap mBmpCalorieChecked;
    Bitmap mBmpStepChecked;
    Bitmap mBmpPaceChecked;
    Bitmap mBmpHeartRateChecked;

    Bitmap mBmpDistanceUnchecked;
    Bitmap mBmpTimeUnchecked;
    Bitmap mBmpCalorieUnchecked;
    Bitmap mBmpStepUnchecked;
    Bitmap mBmpPaceUnchecked;
    Bitmap mBmpHeartRateUnchecked;

    HistorySpinnerAdapter.HistorySpinnerListener mListener;

    /**
     * Overwritten with the image's left margin each time a layout is inflated, from whichever
     * layout was inflated last.
     */
    int mDefalutMarginLeft = 0;

    public HistorySpinnerAdapter(Context context, int resource) {
        super(context, resource);
        init(context);
    }

    public HistorySpinnerAdapter(Context context, int resource, HistoryDropDownItem[] objects) {
        super(context, resource, objects);
        init(context);
    }

    public HistorySpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        init(context);
    }

    public HistorySpinnerAdapter(Context context, int resource, int textViewResourceId,
            HistoryDropDownItem[] objects) {
        super(context, resource, textViewResourceId, objects);
        init(context);
    }

    public HistorySpinnerAdapter(Context context, int resource, int textViewResourceId,
            List<HistoryDropDownItem> objects) {
        super(context, resource, textViewResourceId, objects);
        init(context);
    }

    public HistorySpinnerAdapter(Context context, int resource, List<HistoryDropDownItem> objects) {
        super(context, resource, objects);
        init(context);
    }

    /**
     * Decodes twelve bitmaps on every construction, whichever constructor is used.
     */
    private void init(Context context) {
        mBmpDistanceChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_distance_color);
        mBmpTimeChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_time_color);
        mBmpCalorieChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_calorie_color);
        mBmpStepChecked = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.img_icon_step_color);
        mBmpPaceChecked = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.img_icon_pace_color);
        mBmpHeartRateChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_heartrate_color);

        mBmpDistanceUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_distance_black);
        mBmpTimeUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_time_black);
        mBmpCalorieUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_calorie_black);
        mBmpStepUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_step_black);
        mBmpPaceUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_pace_black);
        mBmpHeartRateUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_heartrate_black);
    }

    /**
     * Chooses the coloured or black bitmap for the item's log type. A type outside these six cases
     * leaves imgBmp null, so the image view keeps whatever it showed before.
     */
    private void updateImageIcon(ImageView imageView, HistoryDropDownItem item, boolean isChecked) {
        Bitmap imgBmp = null;
        switch (item.getLogType()) {
            case Calorie:
                imgBmp = isChecked ? mBmpCalorieChecked : mBmpCalorieUnchecked;
                break;
            case Distance:
                imgBmp = isChecked ? mBmpDistanceChecked : mBmpDistanceUnchecked;
                break;
            case HeartRate:
                imgBmp = isChecked ? mBmpHeartRateChecked : mBmpHeartRateUnchecked;
                break;
            case Pace:
                imgBmp = isChecked ? mBmpPaceChecked : mBmpPaceUnchecked;
                break;
            case Step:
                imgBmp = isChecked ? mBmpStepChecked : mBmpStepUnchecked;
                break;
            case Time:
                imgBmp = isChecked ? mBmpTimeChecked : mBmpTimeUnchecked;
                break;
        }
        if (imgBmp != null) {
            imageView.setImageBitmap(imgBmp);
        }
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflator.inflate(R.layout.spinner_dropdown_common, null);

        final HistorySpinnerAdapter.ViewHolder viewHolder = new HistorySpinnerAdapter.ViewHolder();
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
        viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        convertView.setTag(viewHolder);
        // Read straight from the freshly inflated dropdown layout. Writing it back below restores
        // the layout's own margin on the icon.
        mDefalutMarginLeft = ((LinearLayout.LayoutParams)viewHolder.imageView.getLayoutParams()).leftMargin;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener must be set before the dropdown opens; a click with no listener would
                // dereference null.
                mListener.onSpinnerItemSelected(position);
            }
        });

        HistoryDropDownItem item = this.getItem(position);
        ((LinearLayout.LayoutParams)viewHolder.imageView.getLayoutParams()).leftMargin = mDefalutMarginLeft;
        viewHolder.imageView.requestLayout();
        // Dropdown rows always show the coloured icon; the checkbox alone marks the selection.
        updateImageIcon(viewHolder.imageView, item, true);
        viewHolder.textView.setText(item.getName());
        viewHolder.textView.setTextColor(this.getContext().getResources().getColor(R.color.c1));
        viewHolder.checkBox.setVisibility(View.VISIBLE);

        if (mCurrentPosition == position) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HistorySpinnerAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.spinner_common, null);
            viewHolder = new HistorySpinnerAdapter.ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
            mDefalutMarginLeft = ((LinearLayout.LayoutParams)viewHolder.imageView.getLayoutParams()).leftMargin;
        } else {
            viewHolder = (HistorySpinnerAdapter.ViewHolder) convertView.getTag();
        }

        HistoryDropDownItem item = this.getItem(position);

        boolean isChecked = false;
        // Only the current position gets the coloured icon; any other position shows the black
        // one.
        if (mCurrentPosition == position) {
            isChecked = true;
        }
        updateImageIcon(viewHolder.imageView, item, isChecked);

        ((LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams() ).leftMargin = 0;
        // The icon's left margin was just forced to 0 in the closed spinner, and requestLayout
        // makes that change take effect.
        viewHolder.imageView.requestLayout();
        viewHolder.textView.setText(item.getName());
        viewHolder.textView.setTextColor(this.getContext().getResources().getColor(R.color.c5));

        return convertView;
    }

    public void setCurrentCheckPosition(int position) {
        mCurrentPosition = position;
    }

    public void setHistorySpinnerListener(HistorySpinnerAdapter.HistorySpinnerListener listener) {
        this.mListener = listener;
    }

    public interface HistorySpinnerListener {

        public abstract void onSpinnerItemSelected(int position);
    }

    /**
     * Caches the row's child views; checkBox is filled only for dropdown rows.
     */
    static class ViewHolder {

        ImageView imageView;

        TextView textView;

        CheckBox checkBox;
    }
}
