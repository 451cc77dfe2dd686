/*
 * Contract for the object that sets up the sync platform from app file, cache and proxy settings,
 * reports the outcome as a SyncError, and then hands out session, content, user and logging
 * clients.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;

public interface SyncFactory {
	public SyncError initialize(Context context, String filePath, String cachePath, String proxyHost, String proxyPort);

	public ServiceSession getServiceSession();

	public ContentClient getContentClient();
	public UserClient getUserClient();
	public TrainingLogger getClient(Context context);
}
