package jp.co.draratro.smarttrainer.btrainer.running.extension.server.upload;

import com.draratro.csx.protocol.ag;
import com.draratro.csx.protocol.ah;
import com.draratro.csx.protocol.p;
import com.draratro.csx.storage.client.object.n;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.store.message.MessageBuilder;

/**
 * This callback collects downloaded objects into the list that WorkoutResultJob.run() merges
 * afterwards.
 */
class LogDownloadCallback implements ah {
  final WorkoutDetail history;
  final List downloadedLogs;
  final WorkoutResultJob job;

  LogDownloadCallback(
      WorkoutResultJob job, WorkoutDetail history, List downloadedLogs) {
    this.job = job;
    this.history = history;
    this.downloadedLogs = downloadedLogs;
  }

  /**
   * The success and failure callbacks do nothing here.
   */
  public void handleSuccess(p response, Object context) {}

  public void handleFailure(Throwable t, p response, Object context) {}

  public boolean shouldContinue(n obj, p response,
      Object context) {
    // This always returns true, so no object stops the download here.
    return true;
  }

  public boolean isContinuable(p response, Object context) {
    return true;
  }

  /**
   * Every chunk is kept in arrival order, and its body length is logged under the workout key.
   */
  public boolean handleChunk(n builder, p response, Object context) {
    MessageBuilder rm = (MessageBuilder) builder;
    this.downloadedLogs.add(rm);
    MeasurementLogWriter.writeSizeEntry(this.history.getWorkoutSummary().getKey(), "DownloadLog", rm.getBody().getLength());
    return true;
  }

  public n createResponse(p response, Object context) {
    MessageBuilder message = new MessageBuilder();
    // Each new message is labelled with the workout's server key.
    message.setLabel(history.getWorkoutSummary().getKey());
    return message;
  }

  /**
   * These single-letter overrides only cast the response to p and forward the call to the named
   * handlers.
   */
  @Override
  public boolean a(n obj, ag response, Object context) {
    return this.shouldContinue(obj, (p) response, context);
  }

  @Override
  public boolean b(n obj, ag response, Object context) {
    return handleChunk(obj, (p) response, context);
  }

  @Override
  public void a(ag response, Object context) {
    handleSuccess((p) response, context);
  }

  @Override
  public void a(Throwable t, ag response, Object context) {
    handleFailure(t, (p) response, context);
  }

  @Override
  public boolean c(ag response, Object context) {
    return isContinuable((p) response, context);
  }

  @Override
  public n b(ag response, Object context) {
    return createResponse((p) response, context);
  }

}
