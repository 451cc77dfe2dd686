/*
 * Debug screen that encrypts or decrypts files in the smash folder on external storage. onCreate
 * lists the files that DebugEncryptFileFilter accepts as a single-choice list with the first row
 * checked, then builds a SecureUtil keyed with the UDID from the key provider. The encrypt and
 * decrypt buttons get their own listeners. getSelectedPath returns the checked file's path, and
 * processFile writes the result beside the original under a suffixed name.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class DebugEncryptActivity extends JogBaseActivity {

	private ListView fileListView;
	private SecureUtil secureUtil;

	private void loadEncryptableFiles() {
		// smash フォルダからファイルを収集
		File logDir = Environment.getExternalStorageDirectory();
		File dir = new File(logDir, "smash");
		File[] files = dir.listFiles(new DebugEncryptFileFilter(this));
		// A missing or unreadable folder makes listFiles return null and is treated like an empty
		// one: only the no-file message is shown, and the buttons stay hidden.
		if (files != null && files.length > 0) {
			fileListView = (ListView) findViewById(R.id.fileListView);
			fileListView.setVisibility(View.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.horizontalDivider).setVisibility(View.VISIBLE);
			Button encryptButton = (Button) findViewById(R.id.buttonEncrypt);
			encryptButton.setOnClickListener(new EncryptClickListener(this));
			Button decryptButon = (Button) findViewById(R.id.buttonDecrypt);
			decryptButon.setOnClickListener(new DecryptClickListener(this));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (File file : files) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", file.getName());
				map.put("path", file.getAbsolutePath());
				list.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
					list, android.R.layout.simple_list_item_single_choice,
					new String[] { "name", "path" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			fileListView.setAdapter(adapter);
			fileListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Checking row 0 gives getSelectedPath a checked position before the user picks
			// anything.
			fileListView.setItemChecked(0, true);
		}
		else {
			findViewById(R.id.noFileTextView).setVisibility(View.VISIBLE);
		}
	}

	final void processFile(String oldPath, String newExt) {
		long start = System.currentTimeMillis();
		byte[] data = FileUtils.readBytes(oldPath);
		String action;
		// Only the exact suffix _enc encrypts; any other suffix decrypts. Output goes to the old
		// path plus the suffix, e.g. a.bin with _enc becomes a.bin_enc, and the toast shows the
		// milliseconds spent reading, transforming and writing.
		if (newExt.equals("_enc")) {
			data = secureUtil.encryptRaw(data);
			action = "Encrypted.";
		} else {
			data = secureUtil.decryptRaw(data);
			action = "Decrypted.";
		}
		FileUtils.writeBytes(oldPath + newExt, data);
		long end = System.currentTimeMillis();
		Toast.makeText(getApplicationContext(), action + " : time = " + (end - start), Toast.LENGTH_SHORT).show();
	}

	final String getSelectedPath() {
		int pos = fileListView.getCheckedItemPosition();
		@SuppressWarnings("unchecked")
		Map<String, String> item = (Map<String, String>) fileListView.getItemAtPosition(pos);
		String oldPath = item.get("path");
		return oldPath;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_debug_encrypt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadEncryptableFiles();
		// The cipher is created after the list is built; files are processed only from button
		// clicks, which arrive after onCreate returns.
		secureUtil = new SecureUtil();
		secureUtil.setKey(getEncryptKey());
	}

	private String getEncryptKey() {
		return ManagerProvider.getKeyProvider(getApplicationContext()).getUdid();
	}

}
