/*
 * Uploads workout results one by one to a server while showing a progress notification.
 * onHandleIntent checks connectivity, reads the destination URL and result ids from the intent,
 * serializes each stored result to JSON and calls uploadWorkout, which POSTs it with a bearer
 * token and, on HTTP 201, saves the returned Location on the record. Failures are reported through
 * the error notifier without stopping the loop, and the progress notification is removed at the
 * end.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.asics;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.controller.AccountPreferences;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.ServiceLocator;
import jp.co.draratro.smarttrainer.btrainer.running.controller.store.WorkoutStore;
import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationType;
import jp.co.draratro.smarttrainer.btrainer.running.util.ByteEncoder;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.WorkoutJsonSerializer;
import jp.co.draratro.smarttrainer.platform.log.report.ErrorReporter;

import org.apache.http.auth.AuthenticationException;

/**
 * サーバ向け結果データアップロードサービス用クラス。
 */
public class UploadService extends IntentService {
    /** ログ用タグ */
    private static final String TAG = UploadService.class.getSimpleName();
    /** アクセストークン保存・管理用クラス。 */
    private AccountPreferences accountPreferences;
    /** アップロード済みデータ保存用データソース。 */
    private WorkoutStore workoutStore;
    
    /**
     * コンストラクタ。
     */
    public UploadService() {
        super(TAG);
    }

    /**
     * コンストラクタ。
     * 
     * @param name ワーカースレッド名。
     */
    public UploadService(String name) {
        super(name);
    }

    /**
     * 設定されたIDに対応したデータをアップロードする。
     * 
     * @param urlStr アップロード先アドレス。
     * @param json 変換後の結果データ
     * @param resultId データソースでのID
     * @param accessToken アクセストークン
     * @throws AuthenticationException サーバーへの認証に失敗した場合
     * @throws IOException 通信エラーまたはレスポンス異常の場合
     * @return 成功時に true
     */
    private Boolean uploadWorkout(String urlStr, String json, long resultId, String accessToken) throws AuthenticationException, IOException {
        // サーバーに対して結果データのアップロードを行う
        BufferedReader bufReader = null;
        // A malformed URL throws before any connection; the body is encoded once so its byte
        // length can be declared in the header and the streaming mode.
        URL url = new URL(urlStr);
        byte[] content = ByteEncoder.toBytes(json);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 接続先に対してPOSTによるJSONデータの送信を行います。
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Length", String.valueOf(content.length));
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        connection.setDoOutput(true);
        // Read timeout 10 s and connect timeout 15 s; exceeding either reaches the caller as an
        // IOException.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        // Fixed-length streaming sends the body without buffering it and expects exactly
        // content.length bytes.
        connection.setFixedLengthStreamingMode(content.length);
        try {
        OutputStream os = null;
        try {
            os = connection.getOutputStream();
            // 128バイトずつ書き込む
            for (int i = 0; i < content.length; i += 128) {
                // Writes 128-byte chunks with a shorter last one. Example: 300 bytes gives writes
                // of 128, 128 and 44; an empty body writes nothing.
                if (content.length - i >= 128) {
                    os.write(content, i, 128);
                } else {
                    os.write(content, i, content.length - i);
                }
            }
        } finally {
            if (os != null) {
                // The output stream is closed before the response code is read, even if a write
                // fails.
                os.close();
            }
        }
        // レスポンス処理を行います
        switch (connection.getResponseCode()) {
        // 201 Created is the only success case; every other status throws.
        case HttpURLConnection.HTTP_CREATED: {
            // リソースアップロード処理に成功
            String location = connection.getHeaderField("Location");
            // アップロードしたデータのパスを保存しておく
            HistoryRecord record = this.workoutStore.getHistoryRecord(resultId);
            // The Location header is stored on the history record, which is then saved through the
            // store.
            record.setUploadLocation(location);
            this.workoutStore.update(true, record);
            // レスポンスボディを読み込む
            try {
                // The response body is read to the end and discarded; the reader is closed even if
                // reading fails.
                bufReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                if (bufReader != null) {
                    bufReader.close();
                }
            }
            return true;
        }
        // 401 maps to AuthenticationException so the caller reports it apart from other failures.
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            // リクエストでUser情報の認証に失敗しています。
            throw new AuthenticationException();
        // 422 and every other status become a plain IOException.
        case 422:
            // サーバーに送ったデータに異常がある。
            throw new IOException();
        default:
            // 不明なレスポンス
            throw new IOException();
        }
        } finally {
            // Runs on every exit: the error stream is closed quietly and the connection
            // disconnected, so a close failure never replaces the result or exception.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException e) {
                    // クローズ失敗は無視する
                }
            }
            connection.disconnect();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Account preferences are initialized on the application context here and released in
        // onDestroy.
        this.accountPreferences = new AccountPreferences(getApplicationContext());
        this.accountPreferences.init(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        this.accountPreferences.release(getApplicationContext());
        this.accountPreferences = null;
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // ネットワーク未接続の場合はエラーとして処理を終了します。
        if (!NetworkUtils.isConnected(this)) {
            // ネットワークエラーを通知し処理を終了します。
            UploadErrorNotifier.notifyError(getApplicationContext(), UploadErrorType.NETWORK);
            // Without network nothing is uploaded and a network error is reported instead.
            return;
        }
        
        Resources res = getResources();
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused, so every progress update replaces the same notification id.
        final Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_stat_notify_btrainer))
                .setSmallIcon(R.drawable.ic_stat_notify_btrainer)
                .setContentTitle(res.getString(R.string.id_txt_uploading))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false);
        // accessTokenの取得
        String accessToken = this.accountPreferences.getAccount().getAccessToken();
        // アップロード先
        String urlStr = intent.getStringExtra("jp.co.draratro.smarttrainer.btrainer.running.extra.EXTRA_UPLOAD_SERVER_URL");
        // Resultとして登録されているIDリスト
        long[] resultIds = intent.getLongArrayExtra("jp.co.draratro.smarttrainer.btrainer.running.extra.EXTRA_UPLOAD_RESULT_IDS");
        // データストアの準備
        this.workoutStore = ServiceLocator.getWorkoutStore(getApplicationContext());
        // The workout store must be set before uploadWorkout runs, since that method saves the
        // upload location through it.
        int resultIdLen = resultIds.length;

        // 進捗を通知に表示しながら順にアップロードする
        for (int j = 0; j < resultIdLen; j++) {
            long resultId = resultIds[j];
            // Progress counts items finished before this one while the text is 1-based. Example:
            // with 3 ids, the second pass shows 1 of 3 and the text 2/3.
            builder.setProgress(resultIdLen, j, false)
                    .setContentText((j + 1) + "/" + resultIdLen);
            nm.notify(NotificationType.UPLOAD_PROGRESS.getId(), builder.build());
            String json = WorkoutJsonSerializer.toJson(this.workoutStore.loadResult(resultId));
            
            try {
                // The boolean result is unused; each failure is reported and the loop moves on to
                // the next id.
                uploadWorkout(urlStr, json, resultId, accessToken);
            } catch (AuthenticationException e) {
                // 認証エラーであることを通知
                UploadErrorNotifier.notifyError(getApplicationContext(), UploadErrorType.AUTHENTICATION);
            } catch (IOException e) {
                // その他エラー
                // エラーを報告
                UploadErrorNotifier.notifyError(getApplicationContext(), UploadErrorType.OTHER);
                // Only the IOException case also goes to the error reporter.
                ErrorReporter.report(e);
            }
        }
        // アップロード終了を通知し、バナーはキャンセルする
        builder.setProgress(resultIdLen, resultIdLen, false)
                .setContentText(resultIdLen + "/" + resultIdLen);
        nm.notify(NotificationType.UPLOAD_PROGRESS.getId(), builder.build());
        // The final full-progress update is posted and cancelled at once, so no banner remains.
        nm.cancel(NotificationType.UPLOAD_PROGRESS.getId());
    }
}
