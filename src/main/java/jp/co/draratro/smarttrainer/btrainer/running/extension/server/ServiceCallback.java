/*
 * Turns request responses into ServerMessage results for the service. Each callback converts the
 * response with toResult, sets the matching JobStatus and notifies the service directly. It then
 * sends an in-process local broadcast with the COMMUNICATION_ACTION action and the message under
 * EXTRA_EVENT, which is the intent form NoticeReceiver and CommunicationEventTask read. The
 * request method given at construction goes to the ResponseHandler superclass.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.Response;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;

class ServiceCallback extends ResponseHandler {
    final JogServerCommunicationService service;

    public ServiceCallback(JogServerCommunicationService service, RequestMethod method) {
		super(method);
        this.service = service;
	}

    @Override
	public void onResponse(Response response) {
        ServerMessage result = toResult(response);
        result.setJobStatus(JobStatus.COMPLETE);
        // The service is notified synchronously, before the broadcast is sent to any receiver.
        service.notifyComplete(result);

        Intent intent = new Intent();
    	intent.setAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
    	intent.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", result);
    	android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
    }
    
    @Override
	public void onProgress(Response response, int position, int count, long completedBytes, long totalBytes) {
    	ServerMessage result = toResult(response);
    	result.setJobStatus(JobStatus.PROGRESS);
    	// Total size carries count and progress carries position; listeners read them
    	// back through getTotalSize and getProgress.
    	result.setTotalSize(count);
    	// Example: position 3 of count 10 yields progress 3 and total size 10, and the same raw
    	// values also go straight to notifyProgress.
    	result.setProgress(position);
    	result.setCompletedBytes(completedBytes);
    	result.setTotalBytes(totalBytes);
    	service.notifyProgress(result, position, count, completedBytes, totalBytes);
    	
    	Intent intent = new Intent();
    	intent.setAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
    	intent.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", result);
    	android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
    }
    
    @Override
	public void onError(Response response) {
    	ServerMessage result = toResult(response);
    	// A FAIL status still makes NoticeReceiver query unread notices, and makes
    	// CommunicationEventTask call onError.
    	result.setJobStatus(JobStatus.FAIL);
    	service.notifyError(result);

    	Intent intent = new Intent();
    	intent.setAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
    	intent.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", result);
    	android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
    }
}
