/*
 * Holds pending commands first in, first out; every public method synchronizes on the queue, so
 * producers and a consumer can share it across threads, and the urgent flag does not reorder
 * entries.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.queue;

import java.util.LinkedList;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParam;

public class CommandQueue {
    LinkedList<QueuedCommand> queue = new LinkedList<>();

    public synchronized QueuedCommand peekCommand() {
        return this.queue.peek();
    }

    public synchronized boolean enqueue(int commandCode, CommandParam commandParam, boolean urgent) {
        return this.queue.offer(new QueuedCommand(commandCode, commandParam, urgent));
    }

    /**
     * Returns null when the queue is empty.
     */
    public synchronized QueuedCommand dequeue() {
        return this.queue.poll();
    }

    public synchronized boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public synchronized void clear() {
        this.queue.clear();
    }
}
