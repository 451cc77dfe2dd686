/*
 * Job-scheduler service that turns a job into a broadcast. It reads the action string stored under
 * the "setAlarmAction" extra, broadcasts an Intent with that action, and reports the job as done
 * at once.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * ジョブの extras に設定されたアクションをブロードキャストする Scheduler Service
 */
@TargetApi(21)
public class JogSchedulerService  extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        final String broadcastAction = jobParameters.getExtras().getString("setAlarmAction");
        final Intent intent = new Intent();
        intent.setAction(broadcastAction);
        sendBroadcast(intent);
        // Returning false tells the system that no work goes on after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        jobFinished(jobParameters, false);
        // Returning false asks the system not to reschedule the stopped job.
        return false;
    }
}
