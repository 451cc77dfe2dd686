/*
 * Adapts the untyped ServerCommunicationListener callbacks to typed ServerConnection overloads
 * that do nothing, so a subclass overrides only the events it needs. Each Object callback casts
 * its argument first, so any argument that is not a ServerConnection throws ClassCastException
 * before a typed overload runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.server.ServerCommunicationListener;

public class SyncListenerAdapter implements ServerCommunicationListener {

    @Override
    public void onError(Object obj) {
        this.onError((ServerConnection) obj);

    }

    public void onComplete(ServerConnection connection) {

    }


    @Override
    public void onProgress(Object obj, int laneId, int progressPercent, long currentPos, long totalSize) {

        this.onProgress((ServerConnection) obj, laneId, progressPercent, currentPos, totalSize);
    }

    public void onProgress(ServerConnection connection, int laneId, int progressPercent, long currentPos, long totalSize) {

    }

    @Override
    public void onComplete(Object obj) {

        this.onComplete((ServerConnection) obj);
    }

    public void onError(ServerConnection connection) {

    }
}
