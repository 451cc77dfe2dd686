/*
 * Callback interface that ServiceConnector calls through notifyBound and notifyUnbound.
 */
package jp.co.draratro.smarttrainer.platform.base.connection;

public interface ServiceConnectionListener {
	public abstract void onBound();
	public abstract void onUnbound();
}
