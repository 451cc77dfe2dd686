/*
 * Rebuilds the sample data for the fixed sample owner id off the main thread. It wipes the old
 * files and records, imports the summaries from a bundled JSON asset, copies the bundled result
 * archive into the workout directory, and then renders missing route images. Progress goes to the
 * manager as message 1001 with a percent from 1 up to 100.
 */
package jp.co.draratro.smarttrainer.btrainer.running.sync;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts the bundled sample results in the background and reports the
 * progress to the manager.
 */
class SampleImportTask extends AsyncTask<Void,Integer,Boolean> {
	
	final SampleManager manager;
	final Context context;

	SampleImportTask(SampleManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		manager.sendMessage(1000);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		manager.sendMessage(1001,values[0].intValue());
		super.onProgressUpdate(values);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File directory = manager.getFileFor(90000000L);
		FileUtil.deleteRecursively(directory);
		manager.clearData(context, 90000000L);
		this.publishProgress(1);
		
		// Import main database, one result at the time
		String summary = FileUtils.readAssetText(context,
				"sample/sample_summary.txt");

		// One detail object is reused; each row's summary replaces the previous one before the
		// save.
		WorkoutDetail workout = new WorkoutDetail();
		double fraction;
		try {
			JSONArray list = new JSONArray(summary);
			// The summaries share 8 points after the initial 1. With 4 rows the step is 2 and
			// progress runs 3, 5, 7, 9. With no rows the loop never runs and fraction stays 1.
			double step = 8.0 / list.length();
			fraction = 1.0;

			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				WorkoutSummary result = new WorkoutSummary();
				result.fromJson(item.toString());
				workout.setWorkoutSummary(result);
				manager.updateResult(90000000L, workout);

				fraction += step;
				this.publishProgress((int)fraction);
			}
		} catch (JSONException jex) {
			Logger2.logException(jex);
			// A malformed asset ends the import before the directory is created, so onPostExecute
			// sends 1003.
			return false;
		}
		if (!directory.exists() && !directory.mkdirs()) {
			return false;
		}
		
		// Import actual workout files
		FileUtils.copyAsset(context.getAssets(),directory.getAbsolutePath(),
				"sample/sample_result.zip");
		double progress = 2.0 + fraction;
		this.publishProgress((int)progress);
		
		// And create all bitmaps
		List<WorkoutSummary> results = manager.loadResults();
		// The remaining 89 points are split over the stored results; starting from 11, 17 results
		// add about 5.24 each and reach 100.
		double step = 89.0 / results.size();
		for (WorkoutSummary result : results) {
			// Only results that have no image are rebuilt; getBitmap renders the image from the
			// full detail.
			if (result.getImage() == null) {
				WorkoutDetail full = manager.getResultById(result.getId());
				manager.getBitmap(full);
			}
			
			progress += step;
			this.publishProgress((int)progress);
		}

		this.publishProgress(100);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			manager.sendMessage(1002);
		} else {
			manager.sendMessage(1003);
		}
	}

}
