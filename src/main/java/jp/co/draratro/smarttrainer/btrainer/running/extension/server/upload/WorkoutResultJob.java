/*
 * Fetches the log chunks of one stored workout from the server and merges them into the local
 * record. run() checks sign-in and storage, loads the workout by id, and requires a server key and
 * a current account. downloadLogs then fills a list through LogDownloadCallback; each chunk is
 * read as UTF-8 JSON and merged by mergeLogChunk. Laps are then decrypted against the heart-rate
 * list and the record is saved with updateWorkoutFile. Success forwards the summary id, and errors
 * go through finish with a mapped status.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.KeyProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.json.RunLogUploader;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.store.message.MessageBuilder;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ワークアウトのログをサーバから取得する。
 *
 */
public class WorkoutResultJob extends RequestTask {
  final ResponseData result = new ResponseData();
  final ResultStore2 workoutStore;
  final HeightRecordDao accountStore;
  final KeyProvider logStore;

  /**
   * Despite its name, this holds the external files path, which openLogs takes as its root.
   */
  final String logTag;
  final long workoutId;
  final boolean hasStorage;
  boolean started = false;

  public WorkoutResultJob(
      long id, Context context, ResponseHandler responseHandler) {
    super(context, responseHandler);
    this.result.setRequestType(ServerRequestType.WORKOUT_RESULT);
    this.workoutStore = ManagerProvider.getResultStore2(context);
    this.accountStore = ManagerProvider.getHeightRecordDao(context);
    this.logStore = ManagerProvider.getKeyProvider(context);

    this.workoutId = id;
    this.logTag = AppStorage.getExternalFilesPath(context);
    this.hasStorage = StorageManager.hasEnoughSpace(context);
  }

  /**
   * ログファイルをダウンロードする
   *
   * @param history 履歴情報.
   * @param downloadedLogs ログファイルリスト.
   */
  public SyncError downloadLogs(WorkoutDetail history, List<MessageBuilder> downloadedLogs) {
    ServiceSession sync = SyncFactoryProvider.getFactory().getServiceSession();

    // The callback appends every received chunk to downloadedLogs; the returned SyncError is the
    // only signal of success or failure.
    return sync.downloadObjects(
      history.getWorkoutSummary().getKey(), new LogDownloadCallback(this, history, downloadedLogs));
  }

  /**
   * ログファイルを上書きしてマージ
   *
   * @param json ログの Json データ.
   * @param upload アップロード用クラス.
   * @param loadedHistory アップロード済みの履歴ログ.
   * @return 解析に成功したら true.
   */
  public boolean mergeLogChunk(String json, RunLogUploader upload, WorkoutDetail loadedHistory) {
    // Stays false unless the whole chunk parses; a JSONException midway leaves any lists already
    // set by this call in place.
    boolean result = false;

    try {
      // Each list key present in this chunk replaces that list on loadedHistory, so when two
      // chunks carry the same key the later one wins; absent keys leave the current list alone.
      JSONObject lines = new JSONObject(json);
      if (lines.has("altitudeList")) {
        loadedHistory.setAltitudeList(AltitudePoint.parseList(lines));
      }

      if (lines.has("gpsList")) {
        loadedHistory.setGpsList(upload.decodeGpsPoints(
            loadedHistory.getWorkoutSummary().getKilocalories(), lines.getJSONArray("gpsList")));
      }

      if (lines.has("heartRateList")) {
        loadedHistory.setHeartRateList(HeartRateSample.parseList(lines));
      }

      if (lines.has("pitchList")) {
        loadedHistory.setPitchList(PitchSample.parseList(lines));
      }

      if (lines.has("speedList")) {
        loadedHistory.setSpeedList(SpeedPoint.fromJson(lines));
      }

      if (lines.has("strideList")) {
        loadedHistory.setStrideList(StridePoint.parseList(lines));
      }

      if (lines.has("musicList")) {
        loadedHistory.setMusicList(
            upload.decodeLaps(loadedHistory.getWorkoutSummary().getKilocalories(), 
                lines.getJSONArray("musicList")));
      }

      if (lines.has("distanceList")) {
        loadedHistory.setDistanceList(DistanceSample.fromJsonList(lines));
      }

      if (lines.has("pauseList")) {
        loadedHistory.setPauseList(PauseRecord.parseList(lines));
      }

      result = true;
    } catch (JSONException e) {
      Logger2.logException(e);
    }

    return result;
  }

  @Override
  public void run() {
    // Without a sign-in the job reports SESSION_EXPIRE before any local lookup.
    if (!super.isSignedIn()) {
      this.result.setStatus(SyncResult.SESSION_EXPIRE);
      finish(this.result);
      return;
    }

    // ストレージが空か判定
    if (!this.hasStorage) {
      // 空き容量無し
      this.result.setStatus(SyncResult.FULL_STORAGE);
      finish(this.result);
      return;
    }

    WorkoutDetail loadedHistory = this.workoutStore.getWorkoutResultWithDetails(this.workoutId);
    // A null here means there is no local workout with this id; the job then forwards a response
    // whose data is just the requested id, with no status set.
    if (loadedHistory == null) {
      this.result.setData(Long.valueOf(this.workoutId));
      super.forwardResponse(this.result);
      return;
    }
    if (loadedHistory.getWorkoutSummary().getKey() == null
        || loadedHistory.getWorkoutSummary().getKey().isEmpty()) {

      // サーバのキーが無い場合はデータ無し
      this.result.setStatus(SyncResult.DATA_NOT_FOUND);
      finish(this.result);
      return;
    }

    RunningSession authInfo = this.accountStore.getCurrentSession();
    // A missing current session also forwards only the id; otherwise its login id and the UDID
    // from logStore build the uploader that decodes the logs.
    if (authInfo == null) {
      this.result.setData(Long.valueOf(workoutId));
      super.forwardResponse(this.result);
      return;
    }

    // アップロード用クラス.
    RunLogUploader upload = 
        new RunLogUploader(authInfo.getLoginId(), this.logStore.getUdid());

    if (loadedHistory == null) {
      this.result.setData(Long.valueOf(this.workoutId));
      super.forwardResponse(this.result);
      return;
    }

    // ファイルリスト
    List<MessageBuilder> downloadedLogs = new ArrayList<MessageBuilder>();

    // The timestamp entry here and the one in finally bracket the download and merge under the
    // workout's key; finally also runs on every early return below.
    try {
      MeasurementLogWriter.openLogs(this.logTag, "DownloadLog");
      MeasurementLogWriter.writeTimeStampEntry(loadedHistory.getWorkoutSummary().getKey(), "DownloadLog");
      SyncError res = SyncError.ERR_UNEXPECTED;
      // リトライを行う
      for (int i = 3; i != 0 ; i--) {
        // Up to 3 attempts. Only ERR_NETWORK and ERR_SERVICE_UNAVAILABLE lead to a retry, each
        // after a 3 s sleep, including after the last attempt. If all three fail that way, res
        // keeps the last of those errors and is reported below.
        res = downloadLogs(loadedHistory, downloadedLogs);
        if (res == SyncError.ERR_NETWORK || res == SyncError.ERR_SERVICE_UNAVAILABLE) {
          Thread.sleep(3000);
          continue;
        }
        break;
      }
      // A CANCELED result returns at once, with no status set and neither finish nor
      // forwardResponse called.
      if (res == SyncError.CANCELED) {
        return;
      }
      if (res != SyncError.OK) {
        this.result.setStatus(SyncResult.fromResultCode(res));
        finish(this.result);
        return;
      }

      if (downloadedLogs != null && !downloadedLogs.isEmpty()) {
        // ログをマージする
        BufferedReader br = null;
        for (MessageBuilder hub : downloadedLogs) {
          // Each chunk's stream is read line by line and the lines are joined without separators,
          // so line breaks are dropped from the JSON text; the reader is closed in finally even if
          // reading fails.
          br =
              new BufferedReader(new InputStreamReader(
                  hub.getReadable().openInput(), "utf-8"));
          StringBuilder readJson = new StringBuilder();
          try {
            for (;;) {
              String line = br.readLine();
              if (line == null) {
                break;
              }
              readJson.append(line);
            }
          } finally {
            br.close();
          }
          String json = readJson.toString();
          // If a chunk's reported size differs from its readable length, the job ends as
          // NETWORK_ERROR before anything is saved; merges already applied remain only on the
          // in-memory loadedHistory.
          if(hub.getSize() != null && hub.getSize() != hub.getReadable().length() ) {
            this.result.setStatus(SyncResult.NETWORK_ERROR);
            finish(this.result);
            return;
          }

          // 読み込んだログをマージする
          mergeLogChunk(json, upload, loadedHistory);
        }

        // Runs once, after all chunks are merged, so it sees the final heart-rate list rather than
        // a single chunk's list.
        upload.decryptLaps(loadedHistory.getWorkoutSummary().getKilocalories(), loadedHistory.getHeartRateList());

        // データを保存する
        if (!this.workoutStore.updateWorkoutFile(loadedHistory)) {
          // 保存に失敗
          this.result.setStatus(SyncResult.UNEXPECTED);
          finish(this.result);
          return;
        }

        // 取得完了
        this.result.setData(Long.valueOf(loadedHistory.getWorkoutSummary().getId()));
        super.forwardResponse(this.result);
      } else {

        // 見つからない
        this.result.setStatus(SyncResult.DATA_NOT_FOUND);
        finish(this.result);
      }
    } catch (InterruptedException e) {
      // An interrupted retry sleep only logs the exception and returns, with no status set and no
      // finish call.
      Logger2.logException(e);
      return;
    } catch (Exception e) {
      // 予期しないエラー
      Logger2.logException(e);

      // Any other exception, including an IOException while reading a chunk, is reported as
      // UNEXPECTED.
      this.result.setStatus(SyncResult.UNEXPECTED);

      finish(this.result);
      return;
    } finally {
      MeasurementLogWriter.writeTimeStampEntry(loadedHistory.getWorkoutSummary().getKey(), "DownloadLog");
      MeasurementLogWriter.closeLogs();
    }
  }
}
