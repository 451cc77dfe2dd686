/*
 * Runs the migration step of each of six stores as a background task for a GuestDataMigrator,
 * passing every step the controller's migratedVersion and currentVersionCode. AsyncTask calls
 * onPreExecute, then runs doInBackground off the main thread and hands each publishProgress value
 * to onProgressUpdate. It then calls onPostExecute with the combined result. Start, progress and
 * outcome reach the controller's taskListener, and on success the controller's loginStore records
 * the current version code as migrated.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;

/**
     * データ検証タスク.
     *
     */
    class ValidationTask extends AsyncTask<Context, Integer, Boolean> {
        /**呼び出し元*/
        final GuestDataMigrator controller;

        /**
         * コンストラクタ.
         *
         * @param controller 呼び出し元
         */
        ValidationTask(GuestDataMigrator controller) {
            // The controller supplies the version codes, the listener and the login store; the
            // task keeps no other state.
            this.controller = controller;
        }

        @Override
        protected void onPreExecute() {
            // A null listener is allowed, and the start notice is then skipped.
            if (controller.taskListener != null) {
                controller.taskListener.onStart();
            }
        }

        /**
         * Every validator receives the same migrated and current version codes from the
         * controller. All of them run even after one fails.
         */
        protected Boolean doInBackground(Context... params) {
            // 途中で失敗しても後続の処理はすべて実行する
            boolean result =
                    ManagerProvider.getKeyProvider(params[0]).migrateUdid(params[0], controller.migratedVersion,
                                                    controller.currentVersionCode);
            // The step call sits to the left of && so it always runs; with result first, && would
            // short-circuit and skip every later step once one had failed. The combined value
            // stays true only if every step returned true.
            result = ManagerProvider.getDeviceInfoRepository(params[0]).migrateDeviceInfo(params[0], controller.migratedVersion,
                                                         controller.currentVersionCode)
                     && result;
            result = ManagerProvider.getHeightRecordDao(params[0]).migrateSessions(params[0], controller.migratedVersion,
                                                            controller.currentVersionCode)
                    && result;
            // The first three steps together count as one quarter, and 0 is never published, so
            // the listener's first progress value is 25.
            publishProgress(25);

            result = ManagerProvider.getResultStore2(params[0]).upgradeData(params[0], controller.migratedVersion,
                                               controller.currentVersionCode)
                    && result;
            publishProgress(50);

            result = ManagerProvider.getBackupDataAccessor(params[0]).migrateLogFiles(params[0], controller.migratedVersion,
                                                             controller.currentVersionCode)
                    && result;
            publishProgress(75);

            result = ManagerProvider.getSessionStore(params[0]).migrateFiles(params[0], controller.migratedVersion,
                                                             controller.currentVersionCode)
                    && result;
            // 100 is published even when a step failed; failure shows only in the returned value.
            publishProgress(100);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the single percentage given to publishProgress, one of 25, 50, 75 or
            // 100.
            if (controller.taskListener != null) {
                controller.taskListener.onProgress(values[0]);
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // With no listener nothing happens here at all, so the migrated version is not
            // recorded either.
            if (controller.taskListener != null) {
                if (result) {
                    controller.taskListener.onFinish();
                    // The current version code is stored only when every validator passed, and
                    // only after the listener has been told of success.
                    controller.loginStore.setMigratedVersion(controller.currentVersionCode);
                } else {
                    controller.taskListener.onError();
                }
            }
        }

    }
