/*
 * Receives server callbacks for SyncManager and reports only SYNC requests. The Object overloads
 * of onComplete and onError cast to ServerConnection and delegate to the typed versions, so both
 * entry points share one path. Each typed handler runs the adapter's base method first. onError
 * then chooses a code table by provider and a code by result code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerConnection;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServiceProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;

/**
 * Converts sync callbacks into SyncManager messages: 100 when a completed SYNC carries GET, 200 for
 * progress, and an error code when a SYNC fails. Other request types send nothing.
 */
class SyncServerHandler extends SyncListenerAdapter {
    final SyncManager manager;

    /**
     * Created by SyncManager's field initializer, which passes the manager before that manager's
     * init has run.
     */
    SyncServerHandler(SyncManager manager) {
        super();

        this.manager = manager;
    }

    @Override
    public void onError(Object obj) {
        // A ClassCastException is thrown if obj is not a ServerConnection.
        onError((ServerConnection) obj);
    }

    @Override
    public void onComplete(ServerConnection connection) {
        // The adapter's own handling runs before this class checks the request type.
        super.onComplete(connection);

        switch (connection.getRequestType()) {
            case SYNC:

                // Only a GET completion reports 100; a completed SYNC with any other method sends
                // nothing.
                switch (connection.getMethod()) {
                    case GET:
                        // sync started
                        manager.sendMessage(100);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgress(ServerConnection connection, int trans, int total, long completedBytes,
            long totalBytes) {
        super.onProgress(connection, trans, total, completedBytes, totalBytes);

        switch (connection.getRequestType()) {
            // trans and total go as the two int arguments, and the byte counts are not passed on;
            // progress for other request types reaches only the base method.
            case SYNC:
                // sync progress
                manager.sendMessage(200, trans, total);
                break;

            default:
                break;
        }
    }

    @Override
    public void onComplete(Object obj) {
        // Same cast-and-delegate as onError(Object).
        onComplete((ServerConnection) obj);
    }

    @Override
    public void onError(ServerConnection connection) {
        // Base error handling runs first, then the code mapping below.
        super.onError(connection);

        // error codes end in 1 for ASICS, 2 for SONET and 0 for other providers
        switch (connection.getRequestType()) {
            // Errors on any request type other than SYNC reach only the base onError.
            case SYNC:
                // The provider is taken from getProvider(), not from the result code.
                if (connection.getProvider() == ServiceProvider.ASICS) {
                    switch (connection.getResultCode()) {
                        // UNEXPECTED and NOT_INITIALIZED fall through to the same code.
                        case UNEXPECTED:
                        case NOT_INITIALIZED:
                            manager.sendMessage(1301);
                            break;

                        case FULL_STORAGE:
                            manager.sendMessage(1801);
                            break;

                        case SESSION_EXPIRE:
                            manager.sendMessage(1201);
                            break;

                        case NOT_AUTHENTICATED:
                            manager.sendMessage(1701);
                            break;

                        case NETWORK_ERROR:
                            manager.sendMessage(1401);
                            break;

                        case SERVER_ERROR:
                            manager.sendMessage(1501);
                            break;

                        // Maintenance gives 2000 in every branch, so a receiver of 2000 cannot
                        // tell which provider failed.
                        case SERVICE_UNDER_MAINTENANCE:
                            manager.sendMessage(2000);
                            break;

                        // For ASICS, any result code not listed above sends no message.
                        default:
                            break;
                    }

                } else if (connection.getProvider() == ServiceProvider.SONET) {
                    // Mirrors the ASICS table entry for entry; for example, a SONET connection
                    // failing with SERVER_ERROR sends 1502.
                    switch (connection.getResultCode()) {
                        case UNEXPECTED:
                        case NOT_INITIALIZED:
                            manager.sendMessage(1302);
                            break;

                        case FULL_STORAGE:
                            manager.sendMessage(1802);
                            break;

                        case SESSION_EXPIRE:
                            manager.sendMessage(1202);
                            break;

                        case NOT_AUTHENTICATED:
                            manager.sendMessage(1702);
                            break;

                        case NETWORK_ERROR:
                            manager.sendMessage(1402);
                            break;

                        case SERVER_ERROR:
                            manager.sendMessage(1502);
                            break;

                        case SERVICE_UNDER_MAINTENANCE:
                            manager.sendMessage(2000);
                            break;

                        // For SONET, any result code not listed above sends no message.
                        default:
                            break;
                    }
                } else {
                    // Only this branch handles USER_DELETING (grouped with UNEXPECTED and
                    // NOT_INITIALIZED at 1300) and OBJECT_VERSION_MISMATCH (1900); for ASICS or
                    // SONET those codes hit default and send nothing.
                    switch (connection.getResultCode()) {
                        case UNEXPECTED:
                        case NOT_INITIALIZED:
                        case USER_DELETING:
                            manager.sendMessage(1300);
                            break;

                        case FULL_STORAGE:
                            manager.sendMessage(1800);
                            break;

                        case SESSION_EXPIRE:
                            manager.sendMessage(1200);
                            break;

                        case NOT_AUTHENTICATED:
                            manager.sendMessage(1700);
                            break;

                        case NETWORK_ERROR:
                            manager.sendMessage(1400);
                            break;

                        case SERVER_ERROR:
                            manager.sendMessage(1500);
                            break;

                        case SERVICE_UNDER_MAINTENANCE:
                            manager.sendMessage(2000);
                            break;

                        case OBJECT_VERSION_MISMATCH:
                            manager.sendMessage(1900);
                            break;

                        // For other providers, every result code not listed above falls back to 1300. The
                        // two named providers stay silent in that case.
                        default:
                            manager.sendMessage(1300);
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }
}
