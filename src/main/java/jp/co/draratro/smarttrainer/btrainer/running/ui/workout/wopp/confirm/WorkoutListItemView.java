/*
 * Renders one row of the package schedule from a DetailScheduleListItem. setItem inflates the
 * layout matching the item's type into this view and then fills it in. Headers show only a name,
 * rest rows show a dimmed name and day, and workout rows add a status icon and set text opacity
 * from the progress state. Each call inflates another layout into the view, so each view is given
 * one item, as the fragment does by creating a new view per row.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem.ItemType;

public class WorkoutListItemView extends RelativeLayout {

	DetailScheduleListItem mItem;

	//共通
	ItemType mType;

	//WORKOUT
	TextView mTextDay;
	ImageView mImageStatus;
	TextView mTextYear;
	TextView mTextName;

	public WorkoutListItemView(Context context) {
		super(context);
	}

	public WorkoutListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WorkoutListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * XMLのInflate
	 * @param item
	 */
	private void initView(DetailScheduleListItem item) {

		// Header uses the header layout, Rest and Workout share the column layout, and Separator
		// gets its own layout. Any other type inflates nothing and leaves all text fields null.
		ItemType type = item.getItemType();

		//共通
		if(type==ItemType.Header){
			LayoutInflater.from(getContext()).inflate(R.layout.list_item_package_detail_header, this);
			mTextName = (TextView) findViewById(R.id.textViewHeader);
		}else if(type==ItemType.Rest||type==ItemType.Workout){
			LayoutInflater.from(getContext()).inflate(R.layout.list_item_package_detail_column, this);
			mTextName = (TextView) findViewById(R.id.textViewWo);
			mTextDay = (TextView) findViewById(R.id.textViewDay);
			mTextYear = (TextView) findViewById(R.id.textViewYear);
			mImageStatus = (ImageView) findViewById(R.id.imageViewStatus);
			mType = type;
		}else if(type==ItemType.Separator){
			LayoutInflater.from(getContext()).inflate(R.layout.list_item_package_separator, this);
			mType = type;
		}else{
			mType = type;
		}
	}

	/**
	 * Each field is written only when both its view and its value exist. Name and day are drawn at
	 * 0.4 opacity to set rest days apart.
	 */
	private void updateRestColumn(DetailScheduleListItem item) {
		if(mTextYear != null && item.getYear() != null){
			mTextYear.setText(item.getYear());
		}
		if(mTextName != null && item.getName() != null){
			mTextName.setText(item.getName());
			mTextName.setAlpha(0.4f);
		}
		if(mTextDay != null && item.getDayString() != null){
			mTextDay.setText(item.getDayString());
			mTextDay.setAlpha(0.4f);
		}
	}

	private void updateWorkoutColumn(DetailScheduleListItem item) {

		// A null status leaves the icon and the text opacity as the layout had them.
		if(mImageStatus != null && item.getStatus() != null){

			switch(item.getStatus()){
			// NONE and NOT_YET clear the icon, while NEXT, DONE and NOT_COMPLETED each show their
			// own icon.
			case NONE:
				mImageStatus.setImageBitmap(null);
				break;
			case NOT_YET:
				mImageStatus.setImageBitmap(null);
				break;
			case NEXT:
				mImageStatus.setImageResource(R.drawable.img_icon_day_next);
				break;
			case DONE:
				mImageStatus.setImageResource(R.drawable.img_icon_day_done);
				break;
			case NOT_COMPLETED:
				mImageStatus.setImageResource(R.drawable.img_icon_day_unfinished);
				break;
			default:
				break;
			}

			// Only NONE dims the day and name to 0.4, and every other status sets them to full
			// opacity.
			if(item.getStatus() == ProgressState.NONE){
				mTextDay.setAlpha(0.4f);
				mTextName.setAlpha(0.4f);
			}else{
				mTextDay.setAlpha(1.0f);
				mTextName.setAlpha(1.0f);
			}
		}

		//共通
		if(mTextYear != null && item.getYear() != null){
			mTextYear.setText(item.getYear());
		}
		if(mTextName != null && item.getName() != null){
			mTextName.setText(item.getName());
		}

		if(mTextDay != null && item.getDayString() != null){
			mTextDay.setText(item.getDayString());
		}

	}

	public DetailScheduleListItem getItem() {
		return mItem;
	}

	public void setItem(DetailScheduleListItem item) {
		// A null item is ignored and leaves the view unchanged.
		if(item != null){

			mItem = item;
			initView(item);

			if(item.getItemType() == ItemType.Workout){
				updateWorkoutColumn(item);
			}else if(item.getItemType() == ItemType.Rest){
				updateRestColumn(item);
			}else if(item.getItemType() == ItemType.Header){
				if(mTextName != null){mTextName.setText(item.getName());}
			}
		}
	}
}
