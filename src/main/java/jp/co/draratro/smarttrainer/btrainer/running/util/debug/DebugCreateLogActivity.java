/*
 * Builds a debug workout log from a track file picked off external storage. onCreate sets up
 * RunningManager and AccountManager, reads an optional result id from the intent into the shared
 * CreateLogParams, and lists every file collectFiles finds under external storage. Picking an
 * entry leads to loadSelectedFile, which unpacks a .kmz into the kml folder under the storage
 * root, stores the chosen file on the request, and then either asks RunningManager to load the
 * stored result or goes straight to startLogLoad. startLogLoad fills in the start time from the
 * date and time fields or the checkbox, then runs CreateLogTask on the request.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter2;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;

public class DebugCreateLogActivity extends JogBaseActivity {

	/**
	 * Single request object shared by every step: onCreate sets elapsedMillis, loadSelectedFile
	 * sets gpxFile, and startLogLoad sets workout and startTimeMillis before handing it to
	 * CreateLogTask.
	 */
	private CreateLogParams logRequest;

	AccountManager recordManager;
	RunningManager logService;

	/**
	 * The hour is not padded and the minute is padded to two digits in the app locale, so hour 7
	 * and minute 5 give 7:05; startLogLoad later splits this text on ':'.
	 */
	String formatTime(int hour, int minute) {
		StringBuffer sb = new StringBuffer();
		String min = String.format(LocaleUtil.getLocale(), "%02d", minute);
		sb.append(hour).append(":").append(min);
		return sb.toString();
	}

	/**
	 * Takes a zero-based month as Calendar.MONTH returns it and writes it one-based with no
	 * padding, so month 0 and day 9 end in /1/9; startLogLoad splits on '/' and subtracts 1 again.
	 */
	final String formatDate(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("/").append(month + 1).append("/").append(day);
		return sb.toString();
	}

	/**
	 * 再帰的にファイルを収集する。
	 * 
	 * @param file
	 *            開始ディレクトリ（ファイルを指定した場合はそのファイルオブジェクトのみを含むリストが返る）
	 * @return ファイルオブジェクトのリスト
	 */
	private List<File> collectFiles(File file) {
		List<File> fileList = new ArrayList<File>();
		// Directories are walked depth first over only the entries the filter lets through; any
		// non-directory, including the starting file itself, comes back as a one-element list.
		if (file.isDirectory()) {
			File[] files = file.listFiles(new KmlFileFilter(this));
			// 読み込めないディレクトリでは null が返る
			if (files != null) {
				for (File f: files) {
					fileList.addAll(collectFiles(f));
				}
			}
		}
		else {
			fileList.add(file);
		}
		return fileList;
	}

	/**
	 * 外部ストレージ内のファイルのリストを表示する
	 */
	private void showFileList() {
		// ファイルを収集
		File logDir = Environment.getExternalStorageDirectory();
		// collectFiles never returns null, so an empty result is the only case that leaves the
		// list without an adapter.
		List<File> files = collectFiles(logDir);
		if (files == null || files.isEmpty()) {
			return;
		}

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 収集したファイルをリストに変換
		for (File file: files) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", file.getName());
			map.put("path", file.getAbsolutePath());
			list.add(map);
		}
		ListView lv = (ListView) findViewById(R.id.fileListView);
		lv.setVisibility(View.INVISIBLE);
		// Each row shows the file name on the first line and its absolute path on the second;
		// loadSelectedFile reads the same name and path keys back from the row's map.
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), list, android.R.layout.simple_list_item_2,
				new String[]{"name", "path"}, new int[]{android.R.id.text1, android.R.id.text2});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new CreateLogItemClickListener(this));
	}

	/**
	 * ダイアログを表示する
	 */
	private void showMessageDialog(String message) {
		JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
		dialogFragment.setMessage(message);
		dialogFragment.setButtonCount(1);
		dialogFragment.show(getFragmentManager(), "");
		// Removes anything unpacked into the kml folder, so a failed attempt leaves no files
		// behind for the next one.
		clearKmlOutput();
	}

	/**
	 * リスト選択からロードに進むメソッド
	 */
	void loadSelectedFile(Map<String, String> holder) {
		String name = holder.get("name");
		File file = new File(holder.get("path"));
		// The kml folder is emptied before unpacking so leftovers from an earlier archive are not
		// counted; the archive is accepted only when exactly one file comes out, and that file
		// then replaces the selection.
		if (name.endsWith(".kmz")) {
			String kmlDir =
					StorageManager.initialize(getApplicationContext()).getRootPath() + "kml";
			clearKmlOutput();
			FileUtil.unzipFile(file.getAbsolutePath(), kmlDir);
			File unzipDir = new File(kmlDir);
			List<File> extractedFiles = collectFiles(unzipDir);
			if (extractedFiles == null || extractedFiles.size() != 1) {
				showMessageDialog("unsupported file");
				return;
			}
			else {
				file = extractedFiles.get(0);
			}
		}
		if (file.isFile() && file.exists()) {
			logRequest.gpxFile = file;
			showProgressDialog();
			// With a result id from the intent, the stored result is loaded asynchronously through
			// RunningManager, whose handler was set in onCreate; otherwise findSelectedLog
			// supplies the workout, which is null, so the task starts with no workout.
			if (logRequest.elapsedMillis != 0) {
				logService.loadResultAsync(getApplicationContext(),
						recordManager.getUserId(), logRequest.elapsedMillis);
			}
			else {
				startLogLoad(findSelectedLog());
			}
		}
		else {
			showMessageDialog(file.getName() + " does not exist.");
		}
	}

	/**
	 * ログデータ作成
	 */
	private void startLogLoad(WorkoutDetail target) {
		logRequest.workout = target;
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxUseDate);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		String[] dateParts;
		// Unchecked means the typed date and time are used: the calendar is cleared so seconds and
		// milliseconds are zero, the month is made zero-based, and the time is read as GMT, e.g.
		// time text 9:30 gives hour 9 and minute 30. Non-numeric text or a missing part falls back
		// to the current time; a checked box sends 0 instead.
		if (!checkBox.isChecked()) {
			dateParts = splitEditText(R.id.editTextDate, "/");
			String[] timeParts = splitEditText(R.id.editTextTime, ":");
			calendar.clear();
			try {
				calendar.set(Integer.parseInt(dateParts[0]),
						Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]),
						Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));
				logRequest.startTimeMillis = calendar.getTimeInMillis();
			}
			catch (NumberFormatException e) {
				logRequest.startTimeMillis = System.currentTimeMillis();
			}
			catch (ArrayIndexOutOfBoundsException e) {
				// Missing parts also fall back to the current time.
				logRequest.startTimeMillis = System.currentTimeMillis();
			}
		}
		else {
			logRequest.startTimeMillis = 0;
		}
		CreateLogTask task = new CreateLogTask();
		task.setCallback(new DebugLogCreateCallback(this));
		task.execute(new CreateLogParams[] {logRequest});
	}

	/**
	 * EditText の文字列を分割して配列を返す。
	 */
	private String[] splitEditText(int viewId, String split) {
		// A view of another type is swallowed here and leaves the EditText null, which splitText
		// turns into a null result.
		EditText editText = null;
		try {
			editText = (EditText) findViewById(viewId);
		}
		catch (ClassCastException e) {

		}
		return splitText(editText, split);
	}

	/**
	 * EditText の文字列を分割して配列を返す。
	 */
	String[] splitText(EditText editText, String split) {
		if (editText != null) {
			// String.split takes a regular expression; the separators passed here, '/' and ':',
			// have no special meaning in one, so they match literally.
			SpannableStringBuilder editable = (SpannableStringBuilder) editText.getText();
			String text = editable.toString();
			return text.split(split);
		}
		else {
			return null;
		}
	}

	/**
	 * KML ファイルを削除する
	 */
	private void clearKmlOutput() {
		String path =
				StorageManager.initialize(getApplicationContext()).getRootPath() + "kml";
		File file = new File(path);
		if (file.exists()) {
			FileUtil.deleteFile(path);
		}
	}

	final void loadLog(final WorkoutDetail selectedItem) {
		startLogLoad(selectedItem);
	}

	final void initDateTimeFields() {
		// 日付時刻の初期化
		TextView baseDateTime =
				(TextView) findViewById(R.id.textViewBaseDateTime);
		View layout = findViewById(R.id.layoutBaseResult);
		// Only a positive id fills the base result panel; an id the manager does not know leaves
		// the panel unchanged.
		if (logRequest.elapsedMillis > 0) {
			WorkoutSummary recordData =
					logService.getItemById(logRequest.elapsedMillis);
			if (recordData != null) {
				baseDateTime
						.setText(DateUtils.formatDateTime(
								recordData.getStartTimestamp(),
								getApplicationContext()));
				TextView baseDistance =
						(TextView) findViewById(R.id.textViewBaseDistance);
				baseDistance.setText(UnitConverter2.formatKilometers(recordData
						.getTotalDistance()));
				TextView baseTime =
						(TextView) findViewById(R.id.textViewBaseTime);
				// The elapsed time is divided by 1000 before it is formatted as hours, minutes and
				// seconds.
				baseTime.setText(DateUtils.formatHms(recordData
						.getElapsedTime() / 1000));
			}
		}
		// Defaults the fields to the current time in GMT, the same zone startLogLoad parses them
		// in, so an unedited form yields roughly the current moment.
		final Calendar calendar =
				Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		final EditText editDate = (EditText) findViewById(R.id.editTextDate);
		editDate.setText(formatDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
		final EditText editTime = (EditText) findViewById(R.id.editTextTime);
		editTime.setText(formatTime(calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE)));
		editDate.setOnClickListener(new DatePickerClickListener(this, editDate));
		editTime.setOnClickListener(new TimePickerClickListener(this, editTime));

		getHandler().postDelayed(
				new ShowFileListRunnable(this, baseDateTime, layout), 1000);
	}

	private WorkoutDetail findSelectedLog() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_debug_create_log;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is attached before init so messages from RunningManager reach
		// CreateLogHandler from the start.
		logService = new RunningManager();
		logService.setHandler(new CreateLogHandler(this));
		logService.init(getApplicationContext());
		recordManager = new AccountManager(getApplicationContext());
		recordManager.init(getApplicationContext());
		showProgressDialog();
		logRequest = new CreateLogParams();
		Intent intent = getIntent();
		// The result id is optional; 0 means none, and that is what later picks the direct
		// startLogLoad path.
		long elapsedMillis = intent.getLongExtra("key_intent_result_id", 0);
		if (elapsedMillis != 0) {
			logRequest.elapsedMillis = elapsedMillis;
		}
		showFileList();
	}

	@Override
	protected void onDestroy() {
		logService.release(getApplicationContext());
		recordManager.release(getApplicationContext());
		super.onDestroy();
	}

}
