/*
 * Adapts a Task to Runnable so an ExecutorService can call its execute().
 */
package jp.co.draratro.smarttrainer.platform.task;

public class TaskRunnable implements Runnable
{

    private final Task task;

    public TaskRunnable(final Task task){
        this.task = task;
    }

    @Override
    public void run()
    {
        task.execute();
    }

};
