/*
 * Decides which workout results need uploading and hands them to UploadService. onCreate builds
 * and initializes three controllers that onHandleIntent uses and onDestroy releases;
 * onHandleIntent checks that uploading is enabled, reads the destination from default shared
 * preferences, fetches the current user's results, keeps those in CREATE or UPDATE sync state, and
 * starts UploadService with the URL and their ids.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.asics;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.controller.AuthController;
import jp.co.draratro.smarttrainer.btrainer.running.controller.EulaController;
import jp.co.draratro.smarttrainer.btrainer.running.controller.ResultController;
import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;

public class UploadCheckService extends IntentService {
    /** ログ用タグ */
    private static final String TAG = UploadCheckService.class.getSimpleName();
    /** 結果操作用コントローラ。 */
    private ResultController workoutStore;
    /** 認証プロバイダ。 */
    private AuthController userSession;
    /** アップロード可否判定用コントローラ。 */
    private EulaController networkMonitor;

    /**
     * コンストラクタ
     */
    public UploadCheckService() {
        // The default constructor names the IntentService worker thread after the class.
        super(TAG);
    }

    /**
     * コンストラクタ
     * 
     * @param name ワーカースレッド名
     */
    public UploadCheckService(String name) {
        super(name);
    }

    /* (非 Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /* (非 Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Each controller is initialized before any intent is handled and released in onDestroy.
        this.workoutStore = new ResultController();
        this.workoutStore.init(this);
        this.userSession = new AuthController(this);
        this.userSession.init(this);
        this.networkMonitor = new EulaController();
        this.networkMonitor.init(this);
    }

    /* (非 Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        this.workoutStore.release(this);
        this.workoutStore = null;
        this.userSession.release(this);
        this.userSession = null;
        this.networkMonitor.release(this);
        this.networkMonitor = null;
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // アップロード可否を確認し、結果に応じて処理を制御します。
        if (this.networkMonitor.isUploadEnabled()) {
            // アップロード処理を開始します。
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Stored under the key workout_link; null or empty means no destination, so nothing is
            // uploaded.
            String link = sharedPreferences.getString("workout_link", null);

            if (link == null || link.isEmpty()) {
                // アップロード先が保存されていない場合は終了します。
                return;
            }
            // Results are fetched for the auth controller's current user; a null or empty list
            // ends the check.
            List<HistoryRecord> records = this.workoutStore.getResults(true, this.userSession.getCurrentUser());
            if (records == null || records.size() <= 0) {
                // アップロード対象無し
                return;
            }
            // 今回のアップロード対象リストの抽出
            List<Long> recordIds = new ArrayList<Long>();
            for (HistoryRecord record : records) {
                // Only CREATE or UPDATE records are queued; every other state is skipped.
                switch (record.getSyncState()) {
                case CREATE:
                case UPDATE:
                    recordIds.add(record.getResultId());
                    break;
                default:
                    break;
                }
            }
            // 送信対象のIDを配列に格納
            long[] idList = new long[recordIds.size()];
            // The Long list is unboxed because the extra is a long array. Example: ids 5 and 9
            // give {5, 9}, len 2.
            int len = idList.length;
            for(int i = 0; i < len; i++) {
                idList[i] = recordIds.get(i);
            }
            // アップロードするデータが存在した場合、UploadServiceを起動します
            if (len > 0) {
                // Nothing is started when no record qualifies; the URL and ids travel under the
                // extra keys UploadService reads.
                final Intent intent2 = new Intent(this, UploadService.class);
                intent2.putExtra("jp.co.draratro.smarttrainer.btrainer.running.extra.EXTRA_UPLOAD_SERVER_URL", link);
                intent2.putExtra("jp.co.draratro.smarttrainer.btrainer.running.extra.EXTRA_UPLOAD_RESULT_IDS", idList);
                startService(intent2);
            }
        }
    }
}
