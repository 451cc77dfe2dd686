/*
 * Runs the base URL task and, if that task yields a countries link, chains a CountryTask for the
 * same owner.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.GetMyAsicsUrlAsyncTask;

class MyAsicsUrlTask extends GetMyAsicsUrlAsyncTask {

    final RunningDataService owner;

    public MyAsicsUrlTask(RunningDataService owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (mCountriesLink != null) {
            CountryTask task = new CountryTask(owner, owner.context);
            // Runs on the thread-pool executor so the task does not wait behind other tasks on
            // AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCountriesLink);
        }
    }
}
