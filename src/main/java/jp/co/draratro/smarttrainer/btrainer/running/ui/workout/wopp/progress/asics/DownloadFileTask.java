/*
 * Downloads one file over HTTPS into a "tmp" folder under the cache directory while a
 * non-cancelable progress dialog is shown, then moves the file up into the cache directory and
 * notifies the owning fragment. onPreExecute shows the dialog on the UI thread. doInBackground
 * checks the URL and calls download up to three times. onProgressUpdate passes cumulative byte
 * counts to the dialog. On success, onPostExecute moves the file, removes the temp folder,
 * dismisses the dialog and calls onDownloadCompleted. On failure or cancel, the task is cancelled,
 * so onCancelled runs instead, dismissing the dialog and removing the temp folder without calling
 * the fragment back.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.DialogUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * 音声データダウンロード処理
 */
class DownloadFileTask extends AsyncTask<String, Integer, Boolean> {
    
    /** Temporary directory name */
    private static final String TMP_DIR = "tmp";

    /** 処理に使用するActivity */
    private Activity mActivity;
    
    /** Directory name */
    private String mTmpDirPath;
 
    /** Progress dialog */
    private ProgressDialogFragment mDialogFragment;

    /** filename to be downloaded */
    private String mFileName;
    
    /** Download result */
    private boolean mResult;
 
    /**
     * コンストラクタ
     * @param fragment
     * @param activity
     */
    public DownloadFileTask(AxDeviceSyncButtonFragment fragment, Activity activity) {
        super();
        this.fragment = fragment;
        mActivity = activity;
        // The temp path is fixed at construction as the cache directory plus "/tmp", and download
        // and both end callbacks reuse it.
        mTmpDirPath = mActivity.getCacheDir().getAbsolutePath() + "/" + TMP_DIR;
    }
     
    @Override
    protected void onPreExecute() {
        // ダイアログを表示する
        Bundle bundle = new Bundle();
        bundle.putSerializable("Message", mActivity.getResources().getString(R.string.id_txt_downloading_training_menu));

        mDialogFragment = new ProgressDialogFragment();
        mDialogFragment.setArguments(bundle);
        // Back presses cannot dismiss the dialog; only its cancel button stops the task, through
        // cancel(true), which also interrupts the background thread.
        mDialogFragment.setCancelable(false);
        mDialogFragment.setOnCancelClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
            }
        });
        mDialogFragment.show(mActivity.getFragmentManager(), "progress");
    }
     
    /**
     * Deletes depth first, so each directory is emptied before its own delete. A missing path
     * returns at once, and a null listing is treated as empty.
     */
    private void deleteDirAll(File dir) {
        if (dir.exists() == false) {
            return;
        }

        if (dir.isFile() == true) {
             dir.delete();
        } else if (dir.isDirectory() == true) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                deleteDirAll(files[i]);
            }

            dir.delete();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
           
        String url = params[0];
        // The URL must pass the HTTPS check for host "partner.example"; otherwise no request is
        // made and false is returned.
        if (UrlUtils.isHttpsUrlForHost("partner.example", url)) {
            // retry takes the values 0, 1 and 2, so at most three attempts are made. The loop
            // stops early on success or cancellation, and an IOException is logged before the next
            // attempt.
            for (int retry = 0; retry <= 2; retry++) {
                try {
                    result = download(url);
                    if (result) {
                        // if download is successful
                        break;
                    } else if (isCancelled()) {
                        // if cancelled occurred
                        break;
                    }
                } catch (IOException e) {
                    Logger2.logException(e);
                    result = false;
                }
            }

            if (!result) {
                // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
                // the fragment's completion callback is not reached on failure.
                cancel(true);

                // Show error dialog
                String message = fragment.getResources().getString(R.string.id_txt_err_download) + fragment.getResources().getString(R.string.id_txt_retly_later);
                DialogUtil.showOkDialog(mActivity, message, "TAG_SERVER_ERROR");
            }
        } else {
            result = false;
        }
   
        return result;
    }
     
    private boolean download(String url) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        mResult = true;
   
        // The last path segment becomes the file name; for ".../sound/PARTNER_VOICE.zip" it is
        // "PARTNER_VOICE.zip".
        String fileName = url.split("/")[url.split("/").length - 1];
        mFileName = fileName;

        Locale locale = LocaleUtils.getDefaultLocale();
        // Locale.equals also compares the country, so only the bare Japanese locale sends "ja"; a
        // locale such as ja_JP, and any other locale, sends "en".
        String language = Locale.JAPANESE.equals(locale) ? locale.getLanguage() : Locale.ENGLISH.getLanguage();

        HttpURLConnection conn = null;
        try {
            URL reqUrl = new URL(ServerUrls.onServer(url));
            conn = (HttpURLConnection)reqUrl.openConnection();
            conn.setRequestProperty("Accept-Language", language);
            // Connect and read each fail with an IOException after 3000 ms, which the retry loop
            // in doInBackground catches.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();

            // Any status other than 200 becomes an IOException, so it counts as a failed attempt.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException();
            }

            long currentsize = 0;
            // The body is read from a stream opened on reqUrl itself, separately from conn.
            input = new BufferedInputStream(reqUrl.openStream());
            File file = new File(mTmpDirPath);
            // The temp folder is wiped and recreated before each attempt, so a partial file from
            // an earlier attempt does not remain.
            deleteDirAll(file);
            file.mkdir();
            output = new FileOutputStream(mTmpDirPath + "/" + fileName);
            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = input.read(buffer)) != -1) {
                if (isCancelled()) {
                    break;
                }
                currentsize += length;
                // Multiplying by 100 and dividing by 100 leaves the byte count unchanged; after
                // three full 1024-byte reads, for example, it publishes 3072.
                publishProgress((int) (currentsize * 100 / 100));
                output.write(buffer, 0, length);
            }
        
            if (mResult) {
                output.flush();
            }
        } finally {
            // The finally block closes both streams and disconnects on success, on cancel and on
            // an exception alike.
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
   
        return mResult;
    }

    @Override
    protected void onCancelled() {
        // ダウンロード処理が途中でキャンセルされた場合
        mResult = false;
        if (mDialogFragment.getDialog().isShowing()) {
            mDialogFragment.dismiss();
        }
        // The temp folder is removed here as well, so an aborted download leaves no partial file
        // behind.
        deleteDirAll(new File(mTmpDirPath));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // ダウンロードしたファイルを移動
        if (result) {
            String filePath = mActivity.getCacheDir().getAbsolutePath();
            File oldFile = new File(mTmpDirPath, mFileName);
            File newFile = new File(filePath, mFileName);
            // The file keeps its name and moves from cache/tmp to the cache directory root.
            oldFile.renameTo(newFile);
        }

        deleteDirAll(new File(mTmpDirPath));

        if (mDialogFragment.getDialog().isShowing()) {
            mDialogFragment.getDialog().dismiss();
        }
        // The fragment is always called with an empty string on this path.
        fragment.onDownloadCompleted("");
    }
     
    @Override
    protected void onProgressUpdate(Integer... progress) {
        mDialogFragment.setProgress(progress[0]);
    }
 
    /**
     * The owning fragment supplies the strings for the error message and receives the completion
     * callback.
     */
    final AxDeviceSyncButtonFragment fragment;

}
