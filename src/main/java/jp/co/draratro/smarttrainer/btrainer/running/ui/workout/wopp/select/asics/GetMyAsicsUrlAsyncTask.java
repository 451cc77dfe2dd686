/*
 * Background task that fetches four links from a fixed HTTPS endpoint and caches them.
 * doInBackground checks the endpoint against the expected host. downloadUrl then sends a GET,
 * throws IOException on any status other than 200, parses the body as JSON, and stores
 * application_link, workout_link, profile_link and countries_link in protected fields and in the
 * default shared preferences. An IOException is swallowed and the stored values stay as they were;
 * a JSON error is logged and skips the save. The task's result is null and onPostExecute does
 * nothing, so the links are available only through the fields or the preferences.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyAsicsUrlAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = GetMyAsicsUrlAsyncTask.class.getSimpleName();
    private Context mContext;
    /**
     * These stay null until downloadUrl parses a response successfully.
     */
    protected String mApplicationLink;
    protected String mWorkoutLink;
    protected String mProfileLink;
    protected String mCountriesLink;
    public GetMyAsicsUrlAsyncTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // 指定したURLが正しいか検証を行う
            if (UrlUtils.isHttpsUrlForHost("myasics.com", "https://smash.myasics.com")) {
                downloadUrl("https://smash.myasics.com");
            }
        } catch (IOException e) {
            // 情報が取得できなかった場合
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void enableAsics) {
    }

    private Void downloadUrl(String myUrl) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(ServerUrls.onServer(myUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            // doInBackground catches this exception, so a non-200 response stores nothing.
            if (response != HttpURLConnection.HTTP_OK) {
                throw new IOException();
            }
            is = conn.getInputStream();
            // Convert the InputStream into a string
            String jsonString = readIt(is);
            // An empty body skips parsing, so links stored by an earlier run are kept.
            if (!jsonString.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(jsonString);

                    // 各リンクを取り出して保存しておく
                    mApplicationLink = object.getString("application_link");
                    mWorkoutLink = object.getString("workout_link");
                    mProfileLink = object.getString("profile_link");
                    mCountriesLink = object.getString("countries_link");
                    SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(mContext);
                    // 設定を保存する
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("application_link", mApplicationLink);
                    editor.putString("workout_link", mWorkoutLink);
                    editor.putString("profile_link", mProfileLink);
                    editor.putString("countries_link", mCountriesLink);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    Logger2.verbose(TAG, "applicationLink : " + mApplicationLink);
                    Logger2.verbose(TAG, "workoutLink : " + mWorkoutLink);
                    Logger2.verbose(TAG, "profileLink : " + mProfileLink);
                    Logger2.verbose(TAG, "countriesLink : " + mCountriesLink);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return null;
    }

    /**
     * Reads an InputStream and converts it to a String.
     * 
     * @param stream
     * @return String
     * @throws java.io.IOException
     */
    public String readIt(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        // UTF-8 is used whatever charset the response declares, and line breaks are dropped as the
        // lines are joined.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            builder.append(line);
        return builder.toString();
    }
}
