/*
 * Abstract ServiceBinder for server services; its constructor only hands the wrapped service to
 * the superclass.
 */
package jp.co.draratro.smarttrainer.platform.server;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;

public abstract class ServerServiceWrapper<T extends BaseService> extends ServiceBinder<T> {

	public ServerServiceWrapper(T service) {
		super(service);
	}

}
