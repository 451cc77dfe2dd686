/*
 * Abstract base for server service handlers; the constructor only passes the service and its
 * Looper up to ServiceHandler.
 */
package jp.co.draratro.smarttrainer.platform.server;

import android.os.Looper;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;

public abstract class ServerServiceHandler<T extends BaseService> extends ServiceHandler<T>{

	public ServerServiceHandler(T service, Looper looper) {
		super(service, looper);
	}

}
