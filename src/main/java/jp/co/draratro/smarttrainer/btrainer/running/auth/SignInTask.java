/*
 * Deletes one user's account record and user data on a background thread, and reports whether both
 * deletions succeeded. AccountManager.migrateGuest starts it with the guest id, passing one
 * context to execute. onPostExecute and onProgressUpdate forward to empty hooks that a subclass
 * can override.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;

class SignInTask extends AsyncTask<Context, Integer, Boolean> {

  final AccountManager manager;

  final long userId;

  SignInTask(final AccountManager manager, final long id) {
    super();
    this.manager = manager;
    this.userId = id;
  }

  @Override
  protected Boolean doInBackground(final Context... contexts) {
    // Both deletions always run, since each result is stored before && combines them; the task
    // returns true only if both succeed. contexts[0] is required, so calling execute with no
    // context throws ArrayIndexOutOfBoundsException in the background.
    boolean downloadSuccess = ManagerProvider.getHeightRecordDao(contexts[0])
        .deleteAccount(userId);
    boolean auth = ManagerProvider.getResultStore2(contexts[0])
        .deleteUserData(contexts[0], userId);
    return downloadSuccess && auth;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected void onProgressUpdate(final Integer... values) {
    onSignInProgress(values);
  }

  @Override
  protected void onPostExecute(final Boolean result) {
    onSignInResult(result);
  }

  protected void onSignInProgress(final Integer... values) {}

  protected void onSignInResult(final Boolean result) {}

}
