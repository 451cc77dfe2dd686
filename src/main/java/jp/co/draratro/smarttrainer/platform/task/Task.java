/*
 * A single unit of work with no input or result, run through TaskRunnable.
 */
package jp.co.draratro.smarttrainer.platform.task;

public interface Task
{
    void execute();
}
