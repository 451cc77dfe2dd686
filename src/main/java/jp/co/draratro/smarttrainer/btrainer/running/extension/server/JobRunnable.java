/*
 * Runs the scheduler's current job, then schedules the next one in finally, even if the job
 * throws.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

/**
 * 認証系ジョブを実行する
 */
class JobRunnable implements Runnable {
    final JobScheduler2 owner;

    JobRunnable(JobScheduler2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    	try	{
    		owner.current.run();
    	} finally {
            owner.scheduleNext();
    	}
    }
}
