/*
 * Workout session contract that is also a WorkoutListener: start, pause, resume, prepare,
 * initialize, reset and finish, plus setters for goal, step, name and command.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;

public interface WorkoutSession extends WorkoutListener {
    void start();

    void setGoal(int goalId);

    void setName(String workoutName);

    void setCommand(WorkoutCommand command);

    void pause();

    void setStep(int stepId);

    void resume();

    void initialize();

    void prepare();

    void reset();

    void finish();
}
