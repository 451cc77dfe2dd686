package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerConnection;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;

/**
 * Maps workout server results to messages on the manager, for both the single-workout and list
 * request types: 200 when data was posted, 300 when deleted. Every other request type or method sends
 * nothing.
 */
class WorkoutServerHandler extends SyncListenerAdapter {
    final WorkoutManager manager;

    WorkoutServerHandler(WorkoutManager manager) {
        super();

        this.manager = manager;
    }

    /**
     * Each Object overload casts to ServerConnection, so any other argument throws
     * ClassCastException.
     */
    @Override
    public void onError(Object obj) {
        onError((ServerConnection) obj);
    }

    @Override
    public void onComplete(ServerConnection connection) {
        super.onComplete(connection);

        switch (connection.getRequestType()) {
            case MY_WORKOUT:
            case MY_WORKOUT_LIST:

                switch (connection.getMethod()) {
                    case POST:
                        // workout data changed
                        manager.sendMessage(200, connection.getData());
                        break;

                    case DELETE:
                        // workout data deleted
                        manager.sendMessage(300, connection.getData());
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
    public void onComplete(Object obj) {
        onComplete((ServerConnection) obj);
    }

    @Override
    public void onError(ServerConnection connection) {
        super.onError(connection);
    }
}
