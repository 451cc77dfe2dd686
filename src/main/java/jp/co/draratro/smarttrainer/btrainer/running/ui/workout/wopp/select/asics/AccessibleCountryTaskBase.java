/*
 * Background task that asks a remote endpoint whether a service is accessible for the user's
 * country and caches the answer in the default shared preferences. doInBackground accepts only an
 * HTTPS URL for the expected host. downloadUrl then reads the stored country from UserSettings,
 * appends it as a country_code query parameter, sends a GET through ServerUrls.onServer and saves
 * the JSON field accessible under a key built from the country. The result is that field's value;
 * it is an empty string when the status is not 200 or the JSON cannot be read, and null when the
 * URL is rejected or any exception escapes. onPostExecute does nothing.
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

import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessibleCountryTaskBase extends AsyncTask<String, Void, String> {
    private static final String TAG = AccessibleCountryTaskBase.class.getSimpleName();
    private Context mContext;
    private String mCountry;
    public AccessibleCountryTaskBase(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the endpoint; an empty params array throws, and the catch turns that into a
        // null result.
        String requestUrl = null;
        try {
            // 指定したURLが正しいか検証を行う
            if (UrlUtils.isHttpsUrlForHost("myasics.com", params[0])) {
                requestUrl = downloadUrl(params[0]);
            }
        } catch (Exception e) {
        }
        return requestUrl;
    }

    @Override
    protected void onPostExecute(String result) {
    }

    private String downloadUrl(String requestUrl) throws IOException {
        InputStream is = null;
        String enableMyAsics = "";
        try {

            /* 国コードを取得する */
            UserSettings us = new UserSettings();
            us.init(mContext);
            mCountry = us.getCountry();
            us.release(mContext);

            // Example: endpoint E and country JP give E?country_code=JP, so the endpoint passed in
            // is expected to have no query string of its own.
            requestUrl += "?country_code=" + mCountry;

            URL url = new URL(ServerUrls.onServer(requestUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoInput(true);
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String jsonString = readIt(is);
                try {
                    JSONObject object = new JSONObject(jsonString);
                    enableMyAsics = object.getString("accessible");
                    SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(mContext);
                    // 設定を保存する
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The key includes the country, so each country keeps its own cached answer,
                    // for example enable_MYASICS_JP.
                    editor.putString("enable_MYASICS_" + mCountry, enableMyAsics);
                    editor.apply();
                } catch (JSONException e) {
                    Logger2.logException(e);
                }

            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        Logger2.verbose(TAG, "enableMyAsics = " + enableMyAsics);
        return enableMyAsics;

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
        // Lines are joined with their line breaks dropped; the caller closes the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            builder.append(line);
        return builder.toString();
    }
}
