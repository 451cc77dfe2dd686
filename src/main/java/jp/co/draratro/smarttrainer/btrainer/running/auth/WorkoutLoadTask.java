/*
 * Runs on its own thread and reads the session for one id from the owner's repository. When the
 * session is found, it goes to the owner with message code 100; a null result sends nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;

class WorkoutLoadTask implements Runnable {

    final CurrentWorkoutService owner;
    final long id;

    WorkoutLoadTask(CurrentWorkoutService owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        final RunningSession session = owner.profileRepository.getSession(id);
        if (session != null) {
            // Tell the handler that the fetch succeeded
            owner.sendMessage(100, session);
        }
    }
}
