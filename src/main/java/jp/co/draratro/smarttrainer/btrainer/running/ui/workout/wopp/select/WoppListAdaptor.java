/*
 * Binds each WoppListItem to a list_item_wopp row and keeps the row's child views in a ViewHolder
 * stored as the view tag. A row whose item has a progress list shows the progress area: the bar's
 * maximum is the step count, the bar gets the indexes of the DONE steps, and the text is a string
 * resource formatted with "done / total". Rows without progress hide that area.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.progress.ProgressStatus;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressBar;

public class WoppListAdaptor  extends ArrayAdapter<WoppListItem> {
	
	
	public WoppListAdaptor(Context context, int textViewResourceId,
			List<WoppListItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new view is inflated only when the list has no recycled view, so each row view runs
		// findViewById just once.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_wopp, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textViewWopp);
			viewHolder.progressLayout = (FrameLayout) convertView.findViewById(R.id.layoutFrame);
			viewHolder.progressBar = (PackageProgressBar) convertView.findViewById(R.id.packageProgressBar);
			viewHolder.textViewSub = (TextView) convertView.findViewById(R.id.textViewProgress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WoppListItem item = getItem(position);
		viewHolder.textView.setText(item.getTitle());
		List<ProgressStatus> progressArray = item.getArrayProgress();
		if (progressArray != null ) {
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setMax(progressArray.size());

			ArrayList<Integer> doneArrayList = new ArrayList<Integer>();
			int progressDoneCount =0;
			// For example, [DONE, other, DONE] gives the indexes [0, 2], a count of 2 and the text
			// "2 / 3".
			for (int i = 0; i < progressArray.size(); i++) {
				
				if( progressArray.get(i) == ProgressStatus.DONE) {
					doneArrayList.add(i);
					progressDoneCount++;
				}
			}
			viewHolder.progressBar.setProgressList(doneArrayList);
			
			String titile = String.valueOf(progressDoneCount) +  " / " +  String.valueOf(progressArray.size());
			String descript  = getContext().getResources().getString(R.string.id_txt_wopp_curr_training_num);
			// The resource string is used as the format, with "done / total" as its single
			// argument.
			String text = String.format(descript, titile);
			viewHolder.textViewSub.setText(text);
			
		} else {
			// A recycled view may still show progress from another row, so the area is hidden here
			// explicitly.
			viewHolder.progressLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView textView;
		TextView textViewSub;
		PackageProgressBar progressBar;
		FrameLayout progressLayout;
	}
}
