package jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload;

import com.draratro.csx.protocol.SyncResponse;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.storage.client.object.ObjectOptions;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.store.message.MessageBuilder;

/**
 * Receives the chunks of one workout's log download. Through buildRequest, the library gets a
 * MessageBuilder tagged with the workout's server key. Each chunk the library hands back is
 * appended to the caller's list, and its byte size is logged. Every SyncCallback method casts the
 * response to ListResponse and delegates to a handler here. The continuation checks always answer
 * true, and the success and failure handlers do nothing, so the outcome reaches WorkoutResultJob
 * only as the SyncError that downloadObjects returns.
 */
class LogDownloadCallback implements SyncCallback {
  final WorkoutDetail history;
  /**
   * This raw list is the List<MessageBuilder> passed in by WorkoutResultJob.downloadLogs; chunks
   * are added in the order they arrive.
   */
  final List downloadedLogs;
  final WorkoutResultJob job;

  LogDownloadCallback(
      WorkoutResultJob job, WorkoutDetail history, List downloadedLogs) {
    this.job = job;
    this.history = history;
    this.downloadedLogs = downloadedLogs;
  }

  public void handleSuccess(ListResponse response, Object context) {}

  public void handleFailure(Throwable t, ListResponse response, Object context) {}

  public boolean shouldContinue(ObjectOptions obj, ListResponse response,
      Object context) {
    return true;
  }

  public boolean isContinuable(ListResponse response, Object context) {
    return true;
  }

  public boolean handleChunk(ObjectOptions builder, ListResponse response, Object context) {
    // The cast needs the chunk object to be a MessageBuilder, which is what createResponse builds;
    // any other type throws ClassCastException.
    MessageBuilder rm = (MessageBuilder) builder;
    this.downloadedLogs.add(rm);
    MeasurementLogWriter.writeSizeEntry(this.history.getWorkoutSummary().getKey(), "DownloadLog", rm.getReadable().length());
    return true;
  }

  public ObjectOptions createResponse(ListResponse response, Object context) {
    MessageBuilder message = new MessageBuilder();
    // The session id is the workout's server key, the same key that handleChunk uses for its size
    // entries.
    message.setSessionId(history.getWorkoutSummary().getKey());
    return message;
  }

  /**
   * These overrides only cast the response to ListResponse and forward the call to the named
   * handlers.
   */
  @Override
  public boolean onResult(ObjectOptions obj, SyncResponse response, Object context) {
    return this.shouldContinue(obj, (ListResponse) response, context);
  }

  @Override
  public boolean onResponse(ObjectOptions obj, SyncResponse response, Object context) {
    return handleChunk(obj, (ListResponse) response, context);
  }

  @Override
  public void onSuccess(SyncResponse response, Object context) {
    handleSuccess((ListResponse) response, context);
  }

  @Override
  public void onFailure(Throwable t, SyncResponse response, Object context) {
    handleFailure(t, (ListResponse) response, context);
  }

  @Override
  public boolean shouldContinue(SyncResponse response, Object context) {
    return isContinuable((ListResponse) response, context);
  }

  @Override
  public ObjectOptions buildRequest(SyncResponse response, Object context) {
    return createResponse((ListResponse) response, context);
  }

}
