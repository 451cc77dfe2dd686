/*
 * Fills a schedule list whose rows are Header, Workout, Rest or Separator items. getView reuses a
 * recycled row only when its ViewHolder type equals the item's type; otherwise initViewHolder
 * inflates the layout for that type and tags it with a holder of its views. Each row is then
 * filled by type: workout rows get a status icon and dimming, rest rows are always dimmed, and
 * header rows show only their name. isEnabled makes Rest and Header rows untappable, leaving
 * Workout and Separator rows enabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem.ItemType;

public class DetailProgressListAdaptor extends ArrayAdapter<DetailScheduleListItem> {

	static class ViewHolder {
		ItemType type;
		TextView textName;
		TextView textDay;
		TextView textYear;
		ImageView imageStatus;
	}
	
	public DetailProgressListAdaptor(Context context, int resource, List<DetailScheduleListItem> objects) {
		super(context, resource, objects);
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).getItemType() != ItemType.Rest && getItem(position).getItemType() != ItemType.Header;
	}

	/**
	 * A Header holder fills only textName and leaves type null, so a recycled header view never
	 * equals a typed item and is inflated again.
	 */
	private View initViewHolder(DetailScheduleListItem item) {
		ViewHolder vh = new ViewHolder();
		ItemType type = item.getItemType();
		View ret = null;
		if (type == ItemType.Header) {
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ret = li.inflate(R.layout.list_item_package_detail_header, null);
			vh.textName = (TextView)ret.findViewById(R.id.textViewHeader);
		} else if (type == ItemType.Workout || type == ItemType.Rest) {
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ret = li.inflate(R.layout.list_item_package_detail_column, null);
			vh.textName = (TextView)ret.findViewById(R.id.textViewWo);
			vh.textDay = (TextView)ret.findViewById(R.id.textViewDay);
			vh.imageStatus = (ImageView)ret.findViewById(R.id.imageViewStatus);
			vh.textYear = (TextView)ret.findViewById(R.id.textViewYear);
			vh.type = type;
		} else if (type == ItemType.Separator) {
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ret = li.inflate(R.layout.list_item_package_separator, null);
			vh.type = type;
		} else {
			vh.type = type;
		}
		ret.setTag(vh);

		return ret;
	}

	/**
	 * DONE, NOT_COMPLETED and NEXT each get their own icon, while NOT_YET and NONE clear it. Only
	 * NONE dims day and name to 0.4 alpha; every other state sets 1.0 back, because a recycled row
	 * may still carry the old alpha.
	 */
	private void updateWorkoutColumn(final ViewHolder vh, DetailScheduleListItem item) {
		if (vh.imageStatus != null && item.getStatus() != null) {
			switch (item.getStatus()) {
			case DONE:
				vh.imageStatus.setImageResource(R.drawable.img_icon_day_done);
				break;
			case NOT_YET:
			case NONE:
				vh.imageStatus.setImageBitmap(null);
				break;
			case NOT_COMPLETED:
				vh.imageStatus.setImageResource(R.drawable.img_icon_day_unfinished);
				break;
			case NEXT:
				vh.imageStatus.setImageResource(R.drawable.img_icon_day_next);
				break;
			}

			if (item.getStatus() == ProgressState.NONE) {
				vh.textDay.setAlpha(0.4f);
				vh.textName.setAlpha(0.4f);
			} else {
				vh.textDay.setAlpha(1.0f);
				vh.textName.setAlpha(1.0f);
			}
		}
		// A missing year is written as "" so a recycled row does not keep the previous year,
		// whereas a missing name or day leaves the old text in place.
		if (vh.textYear != null && item.getYear() != null) {
			vh.textYear.setText(item.getYear());
		} else if (vh.textYear != null) {
			vh.textYear.setText("");
		}
		if (vh.textName != null && item.getName() != null) {
			vh.textName.setText(item.getName());
		}
		if (vh.textDay != null && item.getDayString() != null) {
			vh.textDay.setText(item.getDayString());
		}
	}

	/**
	 * Rest rows get no status icon, and their name and day are dimmed to 0.4 only when that text
	 * is present.
	 */
	private void updateRestColumn(final ViewHolder vh, DetailScheduleListItem item) {
		if (vh.textYear != null && item.getYear() != null) {
			vh.textYear.setText(item.getYear());
		} else if (vh.textYear != null) {
			vh.textYear.setText("");
		}
		if (vh.textName != null && item.getName() != null) {
			vh.textName.setText(item.getName());
			vh.textName.setAlpha(0.4f);
		}
		if (vh.textDay != null && item.getDayString() != null) {
			vh.textDay.setText(item.getDayString());
			vh.textDay.setAlpha(0.4f);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		
		DetailScheduleListItem item = getItem(position);
		if (convertView == null) {
			ret = initViewHolder(item);
		} else {
			ret = convertView;
			ViewHolder vh = (ViewHolder)ret.getTag();
			// Layouts differ by type, so a recycled view built for another type cannot be refilled
			// and a new one is inflated.
			if (vh.type != item.getItemType()) {
				ret = initViewHolder(item);
			}
		}

		if (ret != null) {
			ViewHolder vh = (ViewHolder)ret.getTag();
			if (item.getItemType() == ItemType.Workout) {
				updateWorkoutColumn(vh, item);
			} else if (item.getItemType() == ItemType.Rest) {
				updateRestColumn(vh, item);
			} else if (item.getItemType() == ItemType.Header && vh.textName != null) {
				vh.textName.setText(item.getName());
			}
		}

		return ret;
	}
}
