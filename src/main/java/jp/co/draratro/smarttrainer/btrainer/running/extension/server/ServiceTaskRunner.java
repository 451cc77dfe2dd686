package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

/**
 * Runs the scheduler's current task, then schedules the next one.
 */
class ServiceTaskRunner implements Runnable {

    final JobScheduler2 target;

    ServiceTaskRunner(JobScheduler2 obj){
        target = obj;
    }

    @Override
    public void run() {
        try {
            // Reads current at run time, not at construction, so it runs whatever job the
            // scheduler holds then.
            target.current.run();
        }finally {
            //Schedule the next job even if the current one throws.
            target.scheduleNext();
        }
    }
}
