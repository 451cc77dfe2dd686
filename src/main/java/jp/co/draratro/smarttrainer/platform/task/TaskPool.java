package jp.co.draratro.smarttrainer.platform.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class has a pool of threads that will run tasks for the caller
 */
public class TaskPool
{
    private final ExecutorService executor;

    /**
     * numberOfThreads must be positive, or newFixedThreadPool throws IllegalArgumentException.
     */
    public TaskPool(final int numberOfThreads)
    {
        executor = Executors.newFixedThreadPool(numberOfThreads);
    }

    /**
     * Returns at once; the task is queued if every pool thread is busy.
     */
    public void submit(final Task task)
    {
        new TaskThread(task, executor).start();
    }

}
