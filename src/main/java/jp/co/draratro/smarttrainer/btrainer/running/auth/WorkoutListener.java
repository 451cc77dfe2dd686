package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;

/**
 * The class delivers WorkoutSession events to runnning application.
 * It relays WorkoutSession events to the handler.
 */
public class WorkoutListener implements WorkoutSession {
	final RunningDeviceController handler;

	/**
	 * Construct workout listener.
	 * @param workoutHandler - relay handler assigned
	 */
	public WorkoutListener(RunningDeviceController workoutHandler) {
		this.handler = workoutHandler;
	}

	@Override
	public void start() {
		this.handler.sendMessage(501);
	}

	@Override
	public void pause() {
		this.handler.sendMessage(502);
	}

	@Override
	public void finish() {
		this.handler.sendMessage(510);
	}

	/**
	 * The name must not be null. Names other than warm-up and cool-down send no message.
	 */
	@Override
	public void setName(String name) {
		// Only the warm-up and cool-down names are relayed.
		if (name.equals(WorkoutType.WARM_UP.toString())) {
			this.handler.sendMessage(508);
		} else if (name.equals(WorkoutType.COOL_DOWN.toString())) {
			this.handler.sendMessage(509);
		}
	}

	@Override
	public void setGoal(int goal) {
		this.handler.sendMessage(591, goal, 0);
	}

	/**
	 * This method maps the workout command to a message; other commands send 580.
	 */
	@Override
	public void setCommand(WorkoutCommand command) {
		// Commands not listed below send 580. A null command throws NullPointerException in the
		// switch.
		int msgId = 580;

		switch (command) {
		case START:
			msgId = 581;
			break;

		case STOP:
			msgId = 582;
			break;

		case PAUSE:
			msgId = 583;
			break;

		case RESUME:
			msgId = 584;
			break;

		case ILLEGAL_WORKOUT:
			msgId = 585;
			break;

		default:
			break;
		}

		this.handler.sendMessage(msgId);
	}

	/**
	 * Stores the elapsed time on the handler and relays it.
	 */
	@Override
	public void onTick(long milliseconds) {
		// The field is written before 405 is sent, so sensor samples relayed after this call carry
		// the new time.
		this.handler.mElapsedTime = milliseconds;
		this.handler.sendMessage(405, milliseconds);
	}
	
	@Override
	public void onStarted(long sysTime) {
		// sysTime is not passed on, here or in the other on* callbacks.
		this.handler.sendMessage(504);
	}

	@Override
	public void onPaused(long sysTime) {
		this.handler.sendMessage(506);
	}

	@Override
	public void onResumed(long sysTime) {
		this.handler.sendMessage(507);
	}

	@Override
	public void onStopped(long sysTime) {
		this.handler.sendMessage(505);
	}

	/**
	 * Samples are dropped and no message is sent.
	 */
	@Override
	public void onSamples(List<Exercise> samples) {
	}

	@Override
	public void prepare() {
		this.handler.sendMessage(590);
	}

	@Override
	public void resume() {
		this.handler.sendMessage(592);
	}

	@Override
	public void reset() {
		this.handler.sendMessage(594);
	}

	@Override
	public void initialize() {
		this.handler.sendMessage(500);
	}

	@Override
	public void setStep(int step) {
		this.handler.sendMessage(593, step, 0);
	}
}
