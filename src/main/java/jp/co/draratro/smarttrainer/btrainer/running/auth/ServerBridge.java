/*
 * Forwards usage logs, workout results, plan settings, profile and connection state to the server.
 * It does this through one JogServerCommunicationManager created with the bridge. Every method
 * does nothing when the context is null, so callers need no null check of their own. Unlike
 * AccountManager, init and release neither set a listener nor bind the API.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;

// サーバー連携用ラッパー
public class ServerBridge extends HandlerHolder {


  // smarTrainerサーバーとの連携ラッパー
  JogServerCommunicationManager api;

  public ServerBridge() {
    // Each bridge owns its own API instance; nothing in the class replaces it.
    api = new JogServerCommunicationManager();
  }

  /**
   * Sends the startup log first, then uploads the stored action logs.
   */
  public void start(final Context context) {
    if (context != null) {
      api.sendStartupLog(context);
      // The action log goes out after the startup log, through the same null check in
      // syncActionLog.
      syncActionLog(context);
    }
  }

  public void sendActionLog(final Context context, final String viewId) {
    if (context != null) {
      api.sendActionLog(context, viewId);
    }
  }

  public void sendExecutedTraining(final Context context, final String deviceId,
      final boolean updateGps, final WorkoutSummary summary) {
    if (context != null) {
      // The device id, GPS flag and summary are passed to the API unchanged.
      api.sendExecutedTraining(context, deviceId, updateGps, summary);
    }
  }

  public void sendPlanSettings(final Context context, final ArrayList<KeyValue> planSettings) {
    if (context != null) {
      api.sendPlanSettings(context, planSettings);
    }
  }

  public void sendUserProfile(final Context context, final RunningSession profile) {
    if (context != null) {
      api.sendUserProfile(context, profile);
    }
  }

  public void sendConnectionState(final Context context, final boolean connected, final boolean hrEnabled) {
    if (context != null) {
      api.sendConnectionState(context, connected, hrEnabled);
    }
  }

  public void syncActionLog(final Context context) {
    if (context != null) {
      api.sendLog2008(context);
    }
  }

  /**
   * Sends the last connected device's log.
   */
  public void pause(final Context context) {
    if (context != null) {
      api.sendLog2007(context);
    }
  }

  @Override
  public void init(final Context context) {
    // nothing to do
  }

  @Override
  public void release(final Context context) {
    super.release(context);
  }
}
