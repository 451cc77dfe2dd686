/*
 * Uploads a workout's JSON by HTTP POST to a fixed endpoint with a bearer token while running as a
 * foreground service that shows an "uploading" notification. onStartCommand puts the service in
 * the foreground before handing control to the UploadService base class. onCreate builds the
 * CurrentWorkoutService that getAccessToken reads, and onDestroy releases it and removes the
 * notification. post treats only 200 as success: it writes the marker "1" into the summary's log
 * link and, unless cancelled, marks the workout synced. A 401 becomes ServerException and any
 * other status becomes IOException, each logged under TAG.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.sonet;

import android.app.Notification;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerException;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServiceProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunJsonExporter;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;
import jp.co.draratro.smarttrainer.platform.notification.NotificationSpec;

/**
 * ランニング結果のログデータをアップロードする際に利用するPOST要求クラス。
 * レスポンスの取得までを行う。
 */
public class SonetUploadService extends UploadService {
    private static final String TAG = SonetUploadService.class.getSimpleName();
    /**
     * Created in onCreate and released in onDestroy, so getAccessToken dereferences null if called
     * before onCreate.
     */
    private CurrentWorkoutService currentWorkoutService;

    @Override
    protected boolean post(String url, String jsonData, WorkoutSummary summary, String auth) throws IOException, ServerException {
        final URL u = new URL(ServerUrls.onServer(url));
        byte[] resData = TextFormat.stringToBytes(jsonData);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        // The length header and the fixed-length streaming mode below both use the encoded byte
        // count, so the stream must receive exactly resData.length bytes.
        conn.setRequestProperty("Content-Length", String.valueOf(resData.length));
        conn.setRequestProperty("Authorization", "Bearer " + auth);
        conn.setDoOutput(true);
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setFixedLengthStreamingMode(resData.length);
        OutputStream os = null;
        try {
            os = conn.getOutputStream();
            int length = 0;
            // Sends the payload 128 bytes at a time; the final short chunk pushes length past the
            // end, which stops the loop, and a zero-length payload skips the loop entirely.
            while (length < resData.length) {
                if (resData.length - length >= 128) {
                    os.write(resData, length, 128);
                } else {
                    os.write(resData, length, resData.length - length);
                }
                length += 128;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
        }
        // Any status other than 200 and 401, including other 2xx codes, is handled as a failure.
        int resCode = conn.getResponseCode();
        switch (resCode) {
            case HttpURLConnection.HTTP_OK:
                Logger2.verbose(TAG, "post : success");
                // Stores the constant "1" as the log link instead of a value taken from the reply.
                summary.setAsicsLogLink("1");
                // When cancelled, the summary keeps the marker but the workout is not recorded as
                // synced.
                if (!this.cancelled) {
                    dataStore.updateWorkoutSyncState(true, summary);
                }
                BufferedReader bufferedReader = null;
                try {
                    // The reply body is drained and closed but its content is not used; the return
                    // value depends only on the status.
                    bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tempif;
                    StringBuilder buffer = new StringBuilder();
                    while ((tempif = bufferedReader.readLine()) != null) {
                        buffer.append(tempif).append("\n");
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
                return true;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Logger2.error(TAG, "post : Authentication error");
                throw new ServerException();
            default:
                Logger2.error(TAG, "post : unknown error " + resCode);
                throw new IOException();
        }
    }

    @Override
    protected ServiceProvider getServiceProvider() {
        return ServiceProvider.SONET;
    }

    @Override
    protected void resetAuthorization() {
    }

    @Override
    protected String createJson(WorkoutDetail r) {
        // Builds the payload with RunJsonExporter; post sends it as UTF-8 JSON.
        return RunJsonExporter.toJson(r);
    }

    @Override
    protected WorkoutCodeType getWorkoutCodeType() {
        return WorkoutCodeType.SONET;
    }

    @Override
    protected String getUploadUrl() {
        return "https://www.so-net.ne.jp/training/sonetore/rest/1.0/stb/log";
    }

    @Override
    protected String getDomain() {
        return "so-net.ne.jp";
    }

    @Override
    protected String getAccessToken() {
        // The token comes from currentWorkoutService, whereas clearAccessToken resets it through
        // connectionManager.
        return currentWorkoutService.getSonetToken();
    }

    @Override
    protected void clearAccessToken() {
        connectionManager.setSonetToken(null);
    }

    @Override
    public void onCreate() {
        // The base class is set up first, then the helper that token reads depend on.
        super.onCreate();
        currentWorkoutService = new CurrentWorkoutService(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The helper is released and the foreground notification removed before the base class
        // tears down.
        currentWorkoutService.release(getApplicationContext());
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Builds a phone-message notification with the uploading text as title and ticker, and uses
     * that category's code as the foreground notification id.
     */
    private void startUploadForeground() {
        NotificationSpec spec = TrainerNotifications
                .buildMessage(NotificationCategory.PHONE_MESSAGE);
        spec.setContentTitle(this.getString(R.string.id_txt_uploading));
        spec.setTicker(this.getString(R.string.id_txt_uploading));
        Notification notification = NotificationHelper.buildNotification(getApplicationContext(), spec);
        startForeground(NotificationCategory.PHONE_MESSAGE.getCode(), notification);
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so repeated starts re-post under the same notification id
        // instead of adding new ones.
        startUploadForeground();
        return super.onStartCommand(intent, flags, startId);
    }
}
