package jp.co.draratro.smarttrainer.platform.base.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;

/**
 * The ServiceConnection of a ServiceConnector: keeps the service the binder hands over and tells
 * the connector's listener when it is bound and when it goes away.
 */
final class BoundConnection implements ServiceConnection {

	private final ServiceConnector<?> connector;

	BoundConnection(ServiceConnector<?> connector) {
		this.connector = connector;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void onServiceConnected(ComponentName name, IBinder binder) {
		((ServiceConnector) connector).service = connector.createService((ServiceBinder<?>) binder);
		connector.notifyBound();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		connector.notifyUnbound();
	}
}
