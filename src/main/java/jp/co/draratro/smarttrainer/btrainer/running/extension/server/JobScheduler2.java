/*
 * Runs authentication jobs and sync tasks one at a time on a single worker thread. enqueue accepts
 * two kinds of job. Auth jobs (sign-in, sign-out and credential jobs) drop queued syncs and wait
 * in the single pending slot. SyncTasks are queued only when no auth job is waiting, and every
 * other job is ignored. scheduleNext takes pending before the queue and submits the chosen job to
 * the single-thread executor. The shared fields are guarded by the object's monitor, but the job
 * itself runs outside that monitor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SetCredentialJob;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignInTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignOutJob;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth.SignOutTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.sync.SyncTask;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class JobScheduler2 {
    final JogServerCommunicationService service;
    /**
     * Holds at most one authentication job; a later auth enqueue overwrites it, and scheduleNext
     * takes it before any queued sync.
     */
    jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask pending;
    final Queue<SyncTask> queue;
    final ExecutorService executor;
    Future<?> currentFuture;
    jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask current;

    JobScheduler2(JogServerCommunicationService service) {
        this.service = service;
        this.pending = null;
        this.queue = new ArrayDeque<>();
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void clearJobs() {
        if (current != null && current instanceof SyncTask) {
        	((SyncTask)current).cancel();
        }
        queue.clear();
    }

    public synchronized void cancel() {
        clearJobs();
    }

    public synchronized void enqueue(jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask job) {
        if (job instanceof SignOutTask
                || job instanceof SignInTask
                || job instanceof SetCredentialJob
                || job instanceof SignOutJob) {
        	// Any running SyncTask is cancelled and queued syncs are discarded, so the auth job is
        	// the next one scheduleNext picks.
        	clearJobs();
        	pending = job;
        } else if (job instanceof SyncTask) {
            // 認証ジョブが待機中の場合
            if (pending != null) {
                return;
            }

            // 待ち行列に存在しない場合のみ追加
            SyncTask add = (SyncTask)job;
            for (SyncTask t : queue) {
            	// Example: adding a non-force task when any task is queued always returns, because
            	// the queued task is either force or both flags are false; a force task is added
            	// only if no queued task is force.
            	if (t.isForce() || t.isForce() == add.isForce()) {
                    // 既存のタスクが全同期あるいは同条件の場合は追加せずに抜ける
                    return;
            	}
            }
            queue.add(add);
        } else {
        	return;
        }

        // While a job is running, the new job waits until the next scheduleNext call.
        if (current == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        Logger2.debug("scheduleNext:Start");
        current = pending;
        if (current != null) {
            Logger2.debug("scheduleNext:AuthJob is active");
            pending = null;
            currentFuture = executor.submit(new JobRunnable(this));
        } else {
            current = queue.poll();
            if (current != null) {
                Logger2.debug("scheduleNext:SyncJob is active");
                currentFuture = executor.submit(new ServiceTaskRunner(this));
            } else {
                Logger2.debug("scheduleNext:Active Job is nothing");
            }
        }
    }
}
