/*
 * Application-side entry point that hands each workout operation to the WorkoutService returned by
 * getService(). When no service is available, the listener calls do nothing and the boolean
 * operations return false without contacting anything.
 */
package jp.co.draratro.smarttrainer.platform.workout;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

/**
 * アプリケーションはこのクラスを利用してトレーニング処理を実行します.<br/>
 *
 * @param <S> トレーニング状態遷移＆サンプルリスニングサービス.
 */
public abstract class WorkoutClient<S extends WorkoutService> extends ServiceConnector<S> implements WorkoutControl {

	public void addListener(final WorkoutListener listener) {
		WorkoutService service = getService();
		if(service != null) {
			service.addListener(listener);;
		}
	}

	public void removeListener(final WorkoutListener listener) {
		WorkoutService service = getService();
		if(service != null) {
			service.removeListener(listener);;
		}
	}

    /**
     * The service handles this on the calling thread rather than queuing it. A true result
     * therefore shows only that a service was present.
     */
    public boolean sendMessage(final String message) {
        WorkoutService service = getService();
        if(service != null) {
            return service.sendMessage(message);
        }
        return false;
    }

	/**
	 * True means only that a service exists, because the service returns true either way. The
	 * engine is attached later, on the handler thread.
	 */
	public boolean setWorkout(final Workout engine) {
		WorkoutService service = getService();
		if(service != null) {
			return service.setEngine(engine);
		}
		return false;
	}

	public boolean sendCommand(final WorkoutCommand cmd) {
		WorkoutService service = getService();
		if(service != null) {
			return service.sendCommand(cmd);
		}
		return false;
	}

	public boolean resetWorkout() {
		WorkoutService service = getService();
		if(service != null) {
			return service.resetWorkout();
		}
		return false;
	}
}
