package jp.co.draratro.smarttrainer.platform.sync;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;

/**
 * Builds the error resolver and service clients; SyncFactoryProvider hands out one shared
 * instance.
 */
public interface SyncFactory {
	public SyncError resolveError(Context context, String method, String model, String version, String errorCode);

	public ServiceSession createChangeSource();

	public ContentClient createRepositoryFactory();
	public UserClient createRecordCache();
	public TrainingLogger createNotifier(Context context);
}
