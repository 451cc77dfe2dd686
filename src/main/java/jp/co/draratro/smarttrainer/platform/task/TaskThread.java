/*
 * A short-lived thread whose only job is to pass its Task, wrapped in a TaskRunnable, to the given
 * executor. The task then runs on a pool thread.
 */
package jp.co.draratro.smarttrainer.platform.task;

import java.util.concurrent.ExecutorService;

public class TaskThread extends Thread
{

    private final Task task;
    private final ExecutorService executor;

    public TaskThread(final Task task, final ExecutorService executor)
    {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run()
    {
        final TaskRunnable runnableTask = new TaskRunnable(task);
        executor.execute(runnableTask);
    }
}
