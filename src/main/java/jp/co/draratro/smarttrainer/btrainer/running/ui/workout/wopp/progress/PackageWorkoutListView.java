/*
 * Renders one row of a workout-package progress list: a title, a status icon chosen from the
 * step's workout type and progress state, a log button and a video button. setWorkoutListItem
 * stores the item and its type, and the two click handlers set up in init read them later to
 * report the step's result ID and link kind to the registered listener. Warm-up and cool-down rows
 * get a highlight text colour and a visible video button. Other rows go back to the default
 * colours captured when the layout was inflated.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;

public class PackageWorkoutListView extends RelativeLayout {
	/**
	 * Receives the result ID of the step shown in the row and which link was tapped.
	 */
	public interface OnItemClickedListener {
		void onLinkClicked(long resultId, LinkType type);
	}
	
	/**
	 * LOG comes from the result button; VIDEO_WU and VIDEO_CD come from the video button on
	 * warm-up and cool-down rows.
	 */
	public enum LinkType {
		LOG, VIDEO_WU, VIDEO_CD
	};

	ImageView mImageStatus;
	ImageView mImageLog;
	ImageView mImageVideo;
	TextView mWorkoutName;
	/**
	 * Read from the inflated layout before any tint is applied, so a reused row that was tinted
	 * for warm-up can be restored.
	 */
	private ColorStateList mDefaultNameColors;
	
	WorkoutListItem mCurrentItem;
	/**
	 * Type of the last bound step that had a result; the video click handler uses it to pick
	 * between VIDEO_WU and VIDEO_CD.
	 */
	WorkoutType mWorkoutType;
	
	OnItemClickedListener mListener;
	
	public PackageWorkoutListView(Context context) {
		super(context);
		init(context);
	}
	
	public PackageWorkoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PackageWorkoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Warm-up and cool-down get the disabled icon whatever their state; every other type has a
	 * done and a normal icon. For example, PACE with DONE gives the pace done icon. TIME, FREE and
	 * any unlisted type fall through to the time icons.
	 */
	private int getStatusImageResId(WorkoutType type, ProgressState state) {
		int resId;
		switch (type) {
		case WARM_UP:
		case COOL_DOWN:
			resId = R.drawable.img_icon_item_disable;
			break;
		case FAT_BURN:
		case HEALTH:
		case STAMINA:
			resId = (state == ProgressState.DONE) ? R.drawable.img_icon_item_heartbeat_color_done
					: R.drawable.img_icon_item_heartbeat_color_normal;
			break;
		case CALORIE:
			resId = (state == ProgressState.DONE) ? R.drawable.img_icon_item_calorie_color_done
					: R.drawable.img_icon_item_calorie_color_normal;
			break;
		case DISTANCE:
			resId = (state == ProgressState.DONE) ? R.drawable.img_icon_item_distance_color_done
					: R.drawable.img_icon_item_distance_color_normal;
			break;
		case PACE:
			resId = (state == ProgressState.DONE) ? R.drawable.img_icon_item_pace_color_done
					: R.drawable.img_icon_item_pace_color_normal;
			break;
		case TIME:
		case FREE:
		default:
			resId = (state == ProgressState.DONE) ? R.drawable.img_icon_item_time_color_done
					: R.drawable.img_icon_item_time_color_normal;
			break;
		}
		
		return resId;
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.list_item_package_workout, this);
		
		mWorkoutName = (TextView) findViewById(R.id.textViewWorkoutName);
		// Captured right after inflation, before setWorkoutListItem can change the colour.
		mDefaultNameColors = mWorkoutName.getTextColors();
		mImageStatus = (ImageView) findViewById(R.id.imageViewStatus);
		mImageLog = (ImageButton) findViewById(R.id.imageButtonResult);
		mImageVideo = (ImageView) findViewById(R.id.imageButtonVideo);
		
		// Both buttons read the result ID from mCurrentItem, so setWorkoutListItem must run before
		// the row can be tapped.
		mImageLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLinkClicked(mCurrentItem.getProperty().getResultId(), LinkType.LOG);
				}
			}
		});
		
		mImageVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// For any other type nothing is sent; setWorkoutListItem keeps the video
					// button invisible on those rows.
					if (mWorkoutType == WorkoutType.WARM_UP)
						mListener.onLinkClicked(mCurrentItem.getProperty().getResultId(), LinkType.VIDEO_WU);
					else if (mWorkoutType == WorkoutType.COOL_DOWN)
						mListener.onLinkClicked(mCurrentItem.getProperty().getResultId(), LinkType.VIDEO_CD);
				}
			}
		});
	}
	
	public void setWorkoutListItem(WorkoutListItem item) {
		mCurrentItem = item;
		
		String name = item.getSummary().getDefaultTitle();
		mWorkoutName.setText(name);
		
		StepResult result = item.getProperty();
		// Without a result only the title changes; the icon, button visibility, text colour and
		// stored type keep their earlier values.
		if (result != null) {
			WorkoutType type = result.getWorkoutType();
			ProgressState state = result.getStatus();
			mImageStatus.setImageResource(getStatusImageResId(type, state));
			
			// The log button is shown only for finished steps.
			if (state == ProgressState.DONE)
				mImageLog.setVisibility(View.VISIBLE);
			else
				mImageLog.setVisibility(View.GONE);
	
			if (type == WorkoutType.WARM_UP || type == WorkoutType.COOL_DOWN) {
				mWorkoutName.setTextColor(getContext().getResources().getColor(R.color.c3));
				mImageVideo.setVisibility(View.VISIBLE);
			} else {
				mWorkoutName.setTextColor(mDefaultNameColors);
				// INVISIBLE rather than GONE, so the button keeps its space in the row layout.
				mImageVideo.setVisibility(View.INVISIBLE);
			}
			// Stored after the views are updated so the video click handler sees the type of this
			// row.
			mWorkoutType = type;
		}
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		mListener = listener;
	}
}
