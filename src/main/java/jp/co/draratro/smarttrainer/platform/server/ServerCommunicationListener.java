/*
 * Callback contract through which communication results, send and receive progress counts, and
 * failures reach registered observers.
 */
package jp.co.draratro.smarttrainer.platform.server;

public interface ServerCommunicationListener<T> {

	void onComplete(T param);
	
	void onProgress(T param, int sendTotal, int sendTotalMax, 
			long received, long receivedMax);
	
	void onError(T param);
	
}
