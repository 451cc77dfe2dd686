/*
 * Narrows ServiceConnector to services that extend ServerCommunicationService; adds no members.
 */
package jp.co.draratro.smarttrainer.platform.server;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;

public abstract class ServerServiceHolder<T extends ServerCommunicationService<?>> extends ServiceConnector<T> {

}
