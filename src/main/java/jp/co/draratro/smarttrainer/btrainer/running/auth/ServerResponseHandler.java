package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerConnection;
import jp.co.draratro.smarttrainer.platform.server.ServerCommunicationListener;

/**
 * This listener is for servier response events
 *
 */
class ServerResponseHandler implements ServerCommunicationListener {
    
    VoiceContentController service;
    
    ServerResponseHandler(VoiceContentController service) {
        this.service = service;
    }
    
    @Override
    public void onError(Object object) {
        ServerConnection connection = (ServerConnection)object;
        handleErrorResponse(connection);
    }

    @Override
    public void onProgress(Object object, int x, int y, long offset, long size) {
        // The int casts truncate, so an offset or size above 2147483647 arrives wrong or negative.
        // x and y are not forwarded.
        ServerConnection connection = (ServerConnection)object;
        handleProgress(connection, x, y, offset, size);
    }

    @Override
    public void onComplete(Object object) {
        ServerConnection connection = (ServerConnection)object;
        handleSuccessResponse(connection);
    }

    
    /**
     * This method process server responses when user and voice content have no matter.
     */
    public void handleSuccessResponse(ServerConnection response) {
        // A null response or request type sends nothing. Only PREMIUM_VOICE_CONTENT with a GET or CANCEL
        // method produces a message, and everything else is dropped.
        if(response != null && response.getRequestType() != null) {
            switch(response.getRequestType()) {
            case PREMIUM_VOICE_CONTENT:
                switch(response.getMethod()) {
                case GET:
                    // download completed.
                    service.sendMessage(VoiceContentController.MESSAGE_VOICE_CONTENT_DOWNLOADED);
                    break;
                case CANCEL:
                    service.sendMessage(VoiceContentController.MESSAGE_VOICE_COTNENT_CANCEL_DOWNLOAD);
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    }

    
    /**
     * This method process server responses when voice content downloading
     * 
     * @param response
     */
    public void handleProgress(ServerConnection response, int x, int y, long offset, long size) {
        service.sendMessage(VoiceContentController.MESSAGE_VOICE_CONTENT_DOWNLOAD_PROGRESS, (int)offset, (int)size);
    }
    
    
    /**
     * This method process server responses when user or voice content have errors.
     */
    public void handleErrorResponse(ServerConnection response) {
        // Nothing is sent for a null response or result code, or for any request type other than
        // PREMIUM_VOICE_CONTENT.
        if(response != null && response.getResultCode() != null) {
            switch(response.getRequestType()) {
            case PREMIUM_VOICE_CONTENT:
                switch(response.getResultCode()) {
                // session expired execution.
                case SESSION_EXPIRE:
                    service.sendMessage(VoiceContentController.MESSAGE_SESSION_EXPIRE);
                    break;
                case NETWORK_ERROR:
                    service.sendMessage(VoiceContentController.MESSAGE_NETWORK_ERROR);
                    break;
                case SERVER_ERROR:
                    service.sendMessage(VoiceContentController.MESSAGE_SERVER_ERROR);
                    break;
                // NOT_INITIALIZED is reported to the handler the same way as UNEXPECTED.
                case UNEXPECTED:
                case NOT_INITIALIZED:
                    service.sendMessage(VoiceContentController.MESSAGE_UNEXPECTED);
                    break;
                case FULL_STORAGE:
                    service.sendMessage(VoiceContentController.MESSAGE_STOREGE_FULL_ERROR);
                    break;
                case SERVICE_UNDER_MAINTENANCE:
                    service.sendMessage(VoiceContentController.MESSAGE_SERVICE_UNDER_MAINTENANCE);
                    break;
                // Unlisted result codes also map to unexpected, so each PREMIUM_VOICE_CONTENT error
                // yields exactly one message.
                default:
                    service.sendMessage(VoiceContentController.MESSAGE_UNEXPECTED);
                    break;
                }
                break;
            default:
                break;
            }
        }
    }
}
